package org.zaldano.scalafix.scala

import scalafix.v1._
import scala.meta._
import org.zaldano.scalafix.util.NamingUtil._

/**
 * scala-010
 *
 * Ensure all `var` definitions are lowerCamelCase.
 * Example allowed   : `var busWidth = 42`, `var x = 0`
 * Example disallowed: `var BusWidth = 42`, `var bus_width = 3`
 *
 * This rule flags any Defn.Var whose binder(s) do not match lowerCamelCase.
 */
final class Scala010 extends SyntacticRule("scala-010") {
  override def description: String =
    "scala-010: vars must be lowerCamelCase."

  override def fix(implicit doc: SyntacticDocument): Patch = {
    val patches: List[Patch] =
      doc.tree.collect {
        // collect walks the whole tree, so local vars inside method bodies are checked as well as
        // members.
        case v: Defn.Var =>
          // `var x, y = 0` yields two binders, each checked separately. Pattern vars like `var (a,
          // b)` are skipped.
          val names = v.pats.collect { case Pat.Var(n) => n }
          names.flatMap { n =>
            val name = n.value
            if (isLowerCamel(name)) Nil
            else {
              val diag = Diagnostic(
                id = "scala-010",
                message = s"scala-010: var '$name' must be lowerCamelCase.",
                position = n.pos
              )
              List(Patch.lint(diag))
            }
          }
      }.flatten

    patches.asPatch
  }
}
