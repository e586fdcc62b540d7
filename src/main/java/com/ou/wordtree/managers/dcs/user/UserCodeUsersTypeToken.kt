/*
 * Captures the List<DcsUser> type for Gson deserialization of user lists.
 */
package com.ou.wordtree.managers.dcs.user

import com.google.gson.reflect.TypeToken

class UserCodeUsersTypeToken : TypeToken<List<DcsUser>>() {
}
