package headers

/** Device headers sent with every task call. */
interface HeaderProvider {
    fun getHeaders(): Map<String, String>
}
