package org.zaldano.scalafix.scala

import scalafix.v1._
import scala.meta._

/**
 * scala-007
 *
 * Enforce lowerCamelCase for method names, using ONLY alphanumeric characters:
 *   - Allowed: [a-z][A-Za-z0-9]*
 *   - Examples allowed: foo, bar1, box2Fox
 *   - Disallowed: foo_bar (underscores), fooβ¨bar (symbols/Unicode), Foo (leading uppercase)
 *
 * Covers both concrete and abstract method definitions.
 */
final class Scala007 extends SyntacticRule("scala-007") {

  // Single rule: only lowerCamelCase with [A-Za-z0-9] allowed after first letter.
  private val lowerCamelAlphaNum = "^[a-z][A-Za-z0-9]*$".r

  /**
   * Regex.matches must match the whole name, so symbolic names such as `+` or `unary_-` fail and
   * get flagged, while a single letter like `x` passes.
   */
  private def isCompliantMethodName(name: String): Boolean =
    lowerCamelAlphaNum.matches(name)

  override def description: String =
    "scala-007: method names must be lowerCamelCase and use only alphanumeric characters."

  override def fix(implicit doc: SyntacticDocument): Patch = {
    val patches: List[Patch] =
      doc.tree.collect {
        // Concrete methods
        case d: Defn.Def =>
          // Positioning at the name rather than the whole definition keeps the warning on the
          // identifier, even for long bodies.
          lintIfNeeded(d.name, d.name.pos)

        // Abstract methods
        case d: Decl.Def =>
          lintIfNeeded(d.name, d.name.pos)
      }.flatten

    patches.asPatch
  }

  /**
   * Yields at most one lint patch per name. Backticks are not part of `name.value`, so they never
   * affect the check.
   */
  private def lintIfNeeded(name: Name, pos: meta.Position): List[Patch] = {
    val methodName = name.value
    if (isCompliantMethodName(methodName)) Nil
    else {
      val diag = Diagnostic(
        "scala-007",
        s"scala-007: method name '$methodName' must be lowerCamelCase and contain only alphanumeric characters (e.g. fooBar1).",
        pos
      )
      List(Patch.lint(diag))
    }
  }
}
