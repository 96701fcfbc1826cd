/*
 * Reports function calls and constructor invocations that pass positional arguments once an
 * argument list reaches a configured minimum length; it only emits lint diagnostics and never
 * rewrites code. The rule collects application and constructor nodes from the syntax tree and
 * sends each argument list through lintIfNeeded. That method skips short lists, fully named lists
 * and allowlisted callees. A callee is allowlisted by its method's simple name, by the name of the
 * object it is selected from, or by its full semantic symbol string.
 */
package org.zaldano.scalafix.scala

import scalafix.v1._
import scala.meta._
import metaconfig.Configured

final class Scala027(private val cfg: Scala027.Config)
    extends SemanticRule("scala-027") {

  def this() = this(Scala027.Config())

  override def description: String =
    "scala-027: invocations with 2+ args must use named parameters (with allowlists)."

  override def withConfiguration(conf: Configuration): Configured[Rule] =
    // If the "scala-027" section is absent, the current cfg is kept; otherwise the decoded section
    // builds a fresh rule instance.
    conf.conf
      .getOrElse("scala-027")(cfg)
      .map(new Scala027(_))

  override def fix(implicit doc: SemanticDocument): Patch = {
    val allowlistedCallees =
      // User-supplied names are added to the defaults, so configuration can extend the built-in
      // allowlist but cannot shrink it.
      Scala027.defaultAllowlistedCallees ++ cfg.allowlistedCallees.toSet
    val allowlistedSymbols = cfg.allowlistedSymbols.toSet

    def calleeSimpleName(fun: Term): Option[String] =
      fun match {
        case Term.Name(v)                 => Some(v)
        case Term.Select(_, Term.Name(v)) => Some(v)

        case Term.Apply(f, _)        => calleeSimpleName(f)
        case Term.ApplyType(f, _)    => calleeSimpleName(f)
        case _                       => None
      }

    // Finds the object a method is selected from, so an allowlisted owner exempts all its methods:
    // `Json.obj(a, b)` gives "Json", and `a.Foo.bar(x)` gives "Foo". A receiver that is a call, as
    // in `f().bar`, gives None.
    def selectOwnerSimpleName(fun: Term): Option[String] =
      fun match {
        case Term.Select(Term.Name(owner), _)                 => Some(owner)
        case Term.Select(Term.Select(_, Term.Name(owner)), _) => Some(owner)
        case Term.Select(_, _)                                => None

        case Term.Apply(f, _)        => selectOwnerSimpleName(f)
        case Term.ApplyType(f, _)    => selectOwnerSimpleName(f)
        case _                       => None
      }

    // Recursion through Apply handles curried calls: for `xs.foldLeft(0)(f)` the outer fun is
    // `xs.foldLeft(0)`, which resolves to "foldLeft".
    def calleeMethodSimpleName(fun: Term): Option[String] =
      fun match {
        case Term.Name(v)                => Some(v)
        case Term.Select(_, Term.Name(v)) => Some(v)

        case Term.Apply(f, _)        => calleeMethodSimpleName(f)
        case Term.ApplyType(f, _)    => calleeMethodSimpleName(f)
        case _                       => None
      }

    // Scalameta represents a named argument `x = 1` as Term.Assign.
    def isNamedArg(t: Term): Boolean = t match {
      case Term.Assign(_, _) => true
      case _                 => false
    }

    def hasPositionalArgs(args: List[Term]): Boolean =
      // A single positional argument is enough to lint, as in `f(a = 1, 2)`.
      args.exists(a => !isNamedArg(a))

    def isAllowlisted(fun: Term): Boolean = {
      val byMethod = calleeMethodSimpleName(fun).exists(allowlistedCallees.contains)
      val byOwner = selectOwnerSimpleName(fun).exists(allowlistedCallees.contains)

      val symStr = fun.symbol.value
      // The nonEmpty check skips the symbol lookup when no symbol was resolved.
      val bySym = symStr.nonEmpty && allowlistedSymbols.contains(symStr)

      byMethod || byOwner || bySym
    }

    def lintIfNeeded(fun: Term, args: List[Term], pos: scala.meta.inputs.Position): List[Patch] = {
      // lengthCompare below zero means fewer arguments than the minimum. With the default of 2,
      // `f(x)` passes and `f(x, y)` is checked further.
      if (args.lengthCompare(cfg.minArgsToRequireNamed) < 0) Nil
      else if (!hasPositionalArgs(args)) Nil
      else if (isAllowlisted(fun)) Nil
      else List(Patch.lint(Diagnostic(
        id = "scala-027",
        message = s"scala-027: invocation uses positional arguments; use named parameters for readability when there are ${cfg.minArgsToRequireNamed}+ arguments.",
        position = pos
      )))
    }

    val patches = doc.tree.collect {
      // Normal applications: f(x, y), Foo.bar(x, y)
      case app @ Term.Apply(fun, args) =>
        lintIfNeeded(fun, args, app.pos)

      // Type applications: f[T](x, y), foo.bar[T](x, y)
      case app @ Term.ApplyType(Term.Apply(fun, args), _) =>
        lintIfNeeded(fun, args, app.pos)

      // Constructors: new Foo(x, y)
      case newTree @ Term.New(Init(tpe, _, argss)) =>
        // The constructor type is converted to a Term.Name so that the allowlist can match its
        // simple name. Other type forms, such as applied types, map to a placeholder name.
        val ctorFun: Term = tpe match {
          case Type.Name(v)                 => Term.Name(v)
          case Type.Select(_, Type.Name(v)) => Term.Name(v)

          case _ =>
            Term.Name("<new>") // fallback for other type forms
        }
        // Each argument clause is checked on its own, and every diagnostic is reported at the
        // position of the whole `new` expression.
        argss.flatMap { args =>
          lintIfNeeded(ctorFun, args, newTree.pos)
        }
    }.flatten

    patches.asPatch
  }
}

object Scala027 {
  /**
   * allowlistedSymbols entries must equal full semantic symbol strings, not simple names.
   */
  final case class Config(
      minArgsToRequireNamed: Int = 2,
      allowlistedCallees: List[String] = Nil,
      allowlistedSymbols: List[String] = Nil
  )

  implicit val surface: metaconfig.generic.Surface[Config] =
    metaconfig.generic.deriveSurface[Config]
  implicit val settings: metaconfig.generic.Settings[Config] =
    metaconfig.generic.Settings[Config]
  implicit val decoder: metaconfig.ConfDecoder[Config] =
    // Fields missing from the user's section take the Config() defaults.
    metaconfig.generic.deriveDecoder(Config())

  // Common collection/ctor/DSL calls where named args are rarely desirable.
  val defaultAllowlistedCallees: Set[String] =
    // Each entry is compared against both method names and owner names, so "Map" exempts `Map(a,
    // b)` as well as calls such as `Map.apply(a, b)`.
    Set(
      "Seq", "List", "Vector", "Set", "Map", "Array",
      "Option", "Some", "None", "Either", "Left", "Right",
      "Tuple2", "Tuple3", "Tuple4", "Tuple5",
      "LinkedHashMap", "HashMap", "TreeMap", "ArrayList", "LinkedList", "HashSet", "TreeSet",

      "UInt", "SInt", "Bool", "Clock", "Reset", "AsyncReset",
      "Mux", "Cat", "Fill", "VecInit",
      "Wire", "Reg", "RegInit", "IO", "Module", "Mem", "SyncReadMem",

      "BigInt", "BigDecimal",

      "assert", "require", "assume", "expect",

      "substring", "getOrElse", "split", "slice", "splitAt", "updated", "padTo",
      "sliding", "grouped", "foldLeft", "foldRight",
      "replace", "replaceAll",

      "ChiselStage", "Json", "obj"
    )
}
