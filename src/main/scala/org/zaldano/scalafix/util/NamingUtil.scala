/*
 * Checks camel-case naming and conservatively decides whether a Scalameta term is a constant
 * expression. The two anchored regexes are compiled once and reused by the camel-case checks.
 * isConstantRhs walks a term recursively and accepts only literals, known constant names, and
 * whitelisted operators and constructors applied to those.
 */
package org.zaldano.scalafix.util

import scala.meta._

/** Centralized naming + lightweight constant-expression helpers used across rules. */
object NamingUtil {
  val UpperCamel = "^[A-Z][a-zA-Z0-9]*$"
  val LowerCamel = "^[a-z][a-zA-Z0-9]*$"

  private val upperCamelRe = UpperCamel.r
  private val lowerCamelRe = LowerCamel.r

  /**
   * Underscores, dollar signs and the empty string never match, but runs of capitals such as
   * "HTTPServer" do.
   */
  def isUpperCamel(s: String): Boolean = upperCamelRe.matches(s)
  def isLowerCamel(s: String): Boolean = lowerCamelRe.matches(s)

  // ---------- Template stats (Scalameta version-robust) ----------

  def templateStatsAsList(t: Template): List[Stat] =
    (t.stats: Any) match {
      // Matching on Any lets one body accept stats held as a list, an option of a list or an
      // option of a single Stat, and it drops any non-Stat elements.
      case l: List[_]       => l.collect { case s: Stat => s }
      case None             => Nil
      case Some(xs: List[_]) => xs.collect { case s: Stat => s }
      case Some(s: Stat)     => List(s)
      case _                => Nil
    }

  // ---------- Constant-expression detection (conservative) ----------

  /** True if term looks like a compile-time constant expression. */
  def isConstantRhs(term: Term, knownConsts: Set[String]): Boolean = {
    // Every leaf must be a literal or a name in knownConsts. With knownConsts = Set("Max"),
    // `List(1, Max * 2)` is constant but `List(1, Other)` is not.
    def isConst(t: Term): Boolean = t match {
      case _: Lit => true
      case Term.Name(n) => knownConsts.contains(n)

      case Term.ApplyUnary(_, arg) => isConst(arg)

      case Term.ApplyInfix(lhs, op, _, args) =>
        isWhitelistedOp(op.value) && isConst(lhs) && args.forall(isConst)

      case Term.Block(List(e: Term)) => isConst(e)
      case Term.Block(_) => false

      case Term.Tuple(args) => args.forall(isConst)

      // Only simple literal-like constructors count as constant
      case Term.Apply(fun, args) =>
        val allow = fun match {
          // The callee must be a bare name, so `scala.List(1)` is rejected because its callee is a
          // Term.Select.
          case Term.Name("BigInt") | Term.Name("BigDecimal") |
               Term.Name("Int") | Term.Name("Long") | Term.Name("Short") | Term.Name("Byte") |
               Term.Name("Double") | Term.Name("Float") | Term.Name("Boolean") | Term.Name("String") |
               Term.Name("Seq") | Term.Name("List") | Term.Name("Vector") | Term.Name("Map") => true
          case _ => false
        }
        allow && args.forall(isConst)

      case _: Term.Select | _: Term.New | _: Term.ApplyType | _: Term.Function |
           _: Term.If | _: Term.Match | _: Term.Try | _: Term.While |
           _: Term.For | _: Term.ForYield | _: Term.Return | _: Term.Throw => false
      case _ => false
    }

    isConst(term)
  }

  private def isWhitelistedOp(op: String): Boolean =
    // Comparisons and `&&`/`||` are absent, so `Max > 0` is not constant.
    Set("%", "&", "*", "+", "-", "/", "^", "|", "<<", ">>", ">>>").contains(op)
}
