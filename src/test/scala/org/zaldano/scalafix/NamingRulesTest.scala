/*
 * Checks the naming rules scala-007, scala-009, scala-010 and scala-011 on small inline sources
 * that Lint.source writes to temporary files. Each test compares either full (line, message) pairs
 * through run or only line numbers through lines. Lines are counted from 1, starting at the first
 * line of the stripped snippet.
 */
package org.zaldano.scalafix

import org.junit.Assert._
import org.junit.Test

class NamingRulesTest {
  private def run(rule: String, code: String) = Lint.diagnostics(rule, Lint.source(code))
  private def lines(rule: String, code: String) = Lint.lines(rule, Lint.source(code))

  @Test def scala007FlagsConcreteAndAbstractMethodNames(): Unit =
    assertEquals(
      List(
        3 -> "scala-007: method name 'foo_bar' must be lowerCamelCase and contain only alphanumeric characters (e.g. fooBar1).",
        4 -> "scala-007: method name 'Foo' must be lowerCamelCase and contain only alphanumeric characters (e.g. fooBar1)."),
      run("scala-007",
        """trait T {
          |  def box2Fox = 1
          |  def foo_bar = 2
          |  def Foo: Int
          |}""".stripMargin))

  @Test def scala009FlagsConstantNotUpperCamel(): Unit =
    assertEquals(List(3 -> "scala-009: constant 'max_depth' in object 'O' must be UpperCamelCase."),
      run("scala-009",
        """object O {
          |  val MaxDepth = 128
          |  val max_depth = 128
          |}""".stripMargin))

  // NamingUtil.isConstantRhs: only constant vals are flagged by scala-009.
  @Test def scala009TreatsAsConstantOnlyConstantExpressions(): Unit =
    assertEquals(List(3, 7, 8),
      lines("scala-009",
        """object C {
          |  val Base = 1
          |  val sum = Base + 1
          |  val before = Later
          |  val Later = 2
          |  val cmp = Base == 1
          |  val block = { 3 }
          |  val list = List(1, 2)
          |  val call = compute(1)
          |  val derived = call + 1
          |  val steps = { log(); 3 }
          |}""".stripMargin))

  @Test def scala010FlagsVarNotLowerCamel(): Unit =
    assertEquals(List(4 -> "scala-010: var 'Bus_width' must be lowerCamelCase."),
      run("scala-010",
        """class A {
          |  def f(): Unit = {
          |    var busWidth = 1
          |    var Bus_width = 2
          |  }
          |}""".stripMargin))

  @Test def scala011FlagsValNotLowerCamel(): Unit =
    assertEquals(
      List(3 -> "scala-011: val 'Bad' must be lowerCamelCase (constants belong in objects and are checked by scala-009)."),
      run("scala-011",
        """class A {
          |  val good = 1
          |  val Bad = 2
          |}""".stripMargin))

  @Test def scala011LeavesObjectConstantsToScala009(): Unit =
    assertEquals(List(4),
      lines("scala-011",
        """object O {
          |  val Limit = 1
          |  val Twice = Limit * 2
          |  val Computed = compute(1)
          |}""".stripMargin))
}
