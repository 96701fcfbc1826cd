package org.zaldano.scalafix.scala

import scalafix.v1._
import scala.meta._
import org.zaldano.scalafix.util.NamingUtil._

/**
 * scala-009
 *
 * Constant `val`s declared directly inside `object`s must be UpperCamelCase.
 * Example allowed: `val MaxDepth = 128`
 * Disallowed       : `val max_depth = 128`, `val AXI_Width = 64`, `val busWidth = 32`
 *
 * Notes:
 * - We treat a `Defn.Val` as a constant if its RHS is a literal or a reference to a known constant
 *   declared earlier in the same object; see NamingUtil.isConstantRhs.
 * - We also flag patterns like `val x, y = <literal>`.
 */
final class Scala009 extends SyntacticRule("scala-009") {
  override def description: String =
    "scala-009: constant vals declared directly inside objects must be UpperCamelCase."

  override def fix(implicit doc: SyntacticDocument): Patch = {
    val patches: List[Patch] =
      doc.tree.collect {
        // collect recurses, so nested objects are visited too, each with its own empty set of
        // known constants.
        case obj: Defn.Object =>
          val objName = obj.name.value
          val stats   = templateStatsAsList(obj.templ)

          // Fold over the statements, tracking known constant names and accumulating patches in reverse.
          val (_, revPatches) =
            // The fold runs in declaration order. A val that refers to a constant declared later
            // is not treated as constant.
            stats.foldLeft((Set.empty[String], List.empty[Patch])) {
              case ((knownConsts, acc), v: Defn.Val) =>
                // Only plain binders count. In `val (a, b) = (1, 2)`, no names are tracked or
                // checked.
                val names = v.pats.collect { case Pat.Var(n) => n }
                val rhsIsConst = isConstantRhs(v.rhs, knownConsts)
                val newKnown =
                  if (rhsIsConst) knownConsts ++ names.map(_.value)
                  else knownConsts

                val newPatches: List[Patch] =
                  // Non-constant vals are never flagged, even if misnamed, and never join
                  // knownConsts.
                  if (!rhsIsConst) Nil
                  else
                    names.flatMap { n =>
                      val constName = n.value
                      if (isUpperCamel(constName)) Nil
                      else {
                        val diag = Diagnostic(
                          id = "scala-009",
                          message = s"scala-009: constant '$constName' in object '$objName' must be UpperCamelCase.",
                          position = n.pos
                        )
                        List(Patch.lint(diag))
                      }
                    }

                (newKnown, newPatches ::: acc)

              case ((knownConsts, acc), _) =>
                (knownConsts, acc)
            }

          // Patches were prepended per val, so reversing reports vals in declaration order.
          revPatches.reverse
      }.flatten

    patches.asPatch
  }
}
