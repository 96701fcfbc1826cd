package input

// Input of Scala027Test, compiled with SemanticDB; the tests name its lines.
class Box(a: Int)(b: Int, c: Int)

object Calls {
  def pair(a: Int, b: Int): Int = a + b
  def triple(a: Int, b: Int, c: Int): Int = a + b + c
  def one(a: Int): Int = a

  val positional = pair(1, 2)
  val named = pair(a = 1, b = 2)
  val single = one(1)
  val three = triple(1, 2, 3)
  val byName = List(1, 2)
  val byOwner = Array.fill(2, 3)(0)
  val box = new Box(1)(2, 3)
}
