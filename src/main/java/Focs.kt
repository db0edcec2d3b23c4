// FOCSエントリーポイント
fun main(args: Array<String>) {
    val focsFireWall = Focs()
    focsFireWall.run(args)
}
