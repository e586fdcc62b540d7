package com.ou.android.network

/**
 * Routes of the app's own API. [value] is the path after the host's base URL (see [UrlBuilder]);
 * callers append sub-routes such as "/signup" or "/refresh".
 */
enum class ApiEndpoint(val value: String) {
    Advice("advice"),
    BookDownload("book_download"),
    Giftcode("giftcode"),
    Instruction("instruction"),
    Login("login"),
    Memo("memo"),
    Order("order"),
    Product("product"),
    ReclaimWord("reclaim_word"),
    Search("search"),
    ServerCfg("server_cfg"),
    Subscription("subscription"),
    User_data("user_data"),
    User_data_EBook("user_data_ebook"),
    Word("word"),
}
