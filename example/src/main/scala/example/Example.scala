package example

object Example {
  val MaxDepth = 128     // passes scala-009
  val max_depth = 128    // scala-009

  def area(width: Int, height: Int): Int = width * height // passes scala-007
  def Volume(width: Int, height: Int, depth: Int): Int = width * height * depth // scala-007

  def run(): Int = {
    var count = 0        // passes scala-010
    var Total = 0        // scala-010
    val side = 2         // passes scala-011
    val Side2 = 3        // scala-011
    count += Volume(width = side, height = Side2, depth = 1) // passes scala-027: all named
    Total += Volume(side, Side2, 1)                          // scala-027
    Total += math.max(side, Side2) + area(side, Side2)       // pass: allowlisted callee and symbol
    count + Total + MaxDepth + max_depth
  }
}
