/*
 * Runs scala-027 on the compiled Calls.scala input under default settings, configured allowlists,
 * a raised threshold and a value of the wrong type.
 */
package org.zaldano.scalafix

import java.nio.file.Paths
import org.junit.Assert._
import org.junit.Test

class Scala027Test {
  private val calls = Paths.get("src/test/scala/input/Calls.scala")
  private def message(n: Int) =
    s"scala-027: invocation uses positional arguments; use named parameters for readability when there are $n+ arguments."

  // Default allowlist by method name (List) and by owner (Array.fill); threshold 2 (one(1));
  // all-named call; new Box(1)(2, 3) flagged once, for its second list.
  @Test def flagsPositionalCallsWithDefaults(): Unit =
    assertEquals(List(11 -> message(2), 14 -> message(2), 17 -> message(2)),
      Lint.diagnostics("scala-027", calls))

  @Test def allowlistsByConfiguredCalleeAndSymbol(): Unit =
    assertEquals(List(17), Lint.lines("scala-027", calls, Some(
      """scala-027 {
        |  allowlistedCallees = [pair]
        |  allowlistedSymbols = ["input/Calls.triple()."]
        |}""".stripMargin)))

  @Test def appliesConfiguredThreshold(): Unit =
    // With a threshold of 3, only triple's three arguments qualify, since Box's longest list has
    // two.
    assertEquals(List(14 -> message(3)),
      Lint.diagnostics("scala-027", calls, Some("scala-027.minArgsToRequireNamed = 3")))

  @Test def reportsValueOfWrongTypeAsConfigurationError(): Unit = {
    // A string where a number is expected makes the whole evaluation fail instead of producing
    // diagnostics.
    val evaluation = Lint.evaluate("scala-027", calls, Some("scala-027.minArgsToRequireNamed = \"two\""))
    assertFalse(evaluation.isSuccessful)
    assertTrue(evaluation.getErrorMessage.get, evaluation.getErrorMessage.get.contains("Type mismatch"))
  }
}
