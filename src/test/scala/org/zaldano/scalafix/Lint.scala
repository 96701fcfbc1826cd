package org.zaldano.scalafix

import java.nio.file.{Files, Path, Paths}
import java.util.Optional
import _root_.scala.jdk.CollectionConverters._
import scalafix.interfaces.{Scalafix, ScalafixEvaluation}

/** Runs a rule by its name through Scalafix's own API, as the host does. */
object Lint {
  private val scalafix = Scalafix.classloadInstance(getClass.getClassLoader)
  /**
   * Source root for every run. The relative class directory target/test-classes resolves against
   * the working directory.
   */
  private val root     = Paths.get("").toAbsolutePath

  def evaluate(rule: String, file: Path, config: Option[String] = None): ScalafixEvaluation =
    scalafix.newArguments()
      .withRules(List(rule).asJava)
      .withPaths(List(file).asJava)
      .withSourceroot(root)
      .withClasspath(List(root.resolve("target/test-classes")).asJava)
      .withConfig(Optional.ofNullable(config.map(write(".scalafix.conf", _)).orNull))
      .evaluate()

  /** (line, message) of each diagnostic, lines counted from 1. */
  def diagnostics(rule: String, file: Path, config: Option[String] = None): List[(Int, String)] = {
    val evaluation = evaluate(rule, file, config)
    assert(evaluation.isSuccessful, evaluation.getErrorMessage)
    evaluation.getFileEvaluations.toList
      .flatMap(_.getDiagnostics)
      .map(d => (d.position.get.startLine + 1, d.message))
  }

  def lines(rule: String, file: Path, config: Option[String] = None): List[Int] =
    diagnostics(rule, file, config).map(_._1)

  /** A source file for the syntactic rules. */
  def source(code: String): Path = write("Input.scala", code)

  /**
   * Each call makes its own temporary directory, so repeated writes of the same name never
   * collide.
   */
  private def write(name: String, text: String): Path =
    Files.writeString(Files.createTempDirectory("lint").resolve(name), text)
}
