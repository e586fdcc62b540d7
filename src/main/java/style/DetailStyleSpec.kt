package style

/** Text sizes of one detail style: the header section, the other sections and the memos. */
class DetailStyleSpec(
    val headerTitleSize: TextStyle,
    val headerContentSize: TextStyle,
    val headerHintSize: TextStyle,
    val itemTitleSize: TextStyle,
    val itemContentSize: TextStyle,
    val itemHintSize: TextStyle,
    val memoStyle: TextStyle
)
