/*
 * Reports each val whose name fails the lowerCamelCase check, apart from vals that directly inside
 * an object are bound to a constant right-hand side. The rule first gathers those exempt names
 * from every object as source positions, then walks all vals and emits a lint diagnostic for any
 * remaining non-conforming name.
 */
package org.zaldano.scalafix.scala

import scalafix.v1._
import scala.meta._
import org.zaldano.scalafix.util.NamingUtil._

final class Scala011 extends SyntacticRule("scala-011") {
  override def description: String =
    "scala-011: vals must be lowerCamelCase except constant vals in objects (handled by scala-009)."

  override def fix(implicit doc: SyntacticDocument): Patch = {

    // Collect vals exempted due to being constants inside objects in one pass
    val exempt: Set[(Int, Int)] = {
      doc.tree.collect { case o: Defn.Object => o }
        .foldLeft(Set.empty[(Int, Int)]) { (accExempt, obj) =>
          val stats      = templateStatsAsList(obj.templ)
          // The fold runs in statement order, so a val whose right-hand side refers to an earlier
          // exempted constant can count as constant too; a reference to a later one is not yet
          // known.
          val (_, objExempt) = stats.foldLeft((Set.empty[String], Set.empty[(Int, Int)])) {
            case ((knownConsts, ex), v: Defn.Val) =>
              // Only bare variable patterns are taken, so names inside tuple or extractor patterns
              // are never exempted here.
              val names = v.pats.collect { case Pat.Var(n) => n }
              val rhsIsConst = isConstantRhs(v.rhs, knownConsts)
              if (rhsIsConst) (knownConsts ++ names.map(_.value), ex ++ names.map(n => (n.pos.start, n.pos.end)))
              else             (knownConsts, ex)
            case ((knownConsts, ex), _) =>
              (knownConsts, ex)
          }
          accExempt ++ objExempt
        }
    }

    val patches = doc.tree.collect {
      case d: Defn.Val =>
        d.pats.collect { case Pat.Var(n) => n }.flatMap { n =>
          // Matching on start and end position, not name, keeps an identically named val elsewhere
          // under the check.
          if (exempt.contains((n.pos.start, n.pos.end))) Nil
          else {
            val name = n.value
            if (isLowerCamel(name)) Nil
            else {
              val diag = Diagnostic(
                id       = "scala-011",
                message  = s"scala-011: val '$name' must be lowerCamelCase (constants belong in objects and are checked by scala-009).",
                position = n.pos
              )
              // Lint only; the name is reported but never rewritten.
              List(Patch.lint(diag))
            }
          }
        }
    }.flatten

    patches.asPatch
  }
}
