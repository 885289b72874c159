package app.alert

/** Background of a message card; [key] is the value of the reply's `background` field. */
enum class Background(val key: String) {
    DEFAULT("default"),
    GREY("grey"),
    GREEN("green"),
    RED("red"),
}
