/*
 * Holds app-wide state: the character data parsed from bundled JSON assets, plus the user id and
 * charged flag kept in SharedPreferences. The init block registers an App creation callback. That
 * callback parses the character infos and resolves each category's characters through a lookup by
 * char. It then loads the saved preferences and, when the loaded user id is positive, refreshes
 * the charged flag from the server. The lateinit lists exist only after that callback has run.
 * currentCharInfos picks the charged or free list from the observable flag.
 */
package com.drasadex.wht2

import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

object AppState {
    /**
     * -1 means no user; a startup sync runs only when the loaded id is above zero.
     */
    var userId: Long = -1
    val charged = Observable(false)

    lateinit var charInfos: Array<CharInfo>
    lateinit var freeCharInfos: List<CharInfo>
    lateinit var chargedCharInfos: List<CharInfo>
    lateinit var charCategories: List<CharCategory>

    fun isFree(charInfo: CharInfo): Boolean {
        // Membership in the first charged category decides freeness; indexOf compares with
        // CharInfo equality and returns -1 when absent.
        return charCategories[0].charInfos.indexOf(charInfo) >= 0
    }

    val firstLetters: String = "ABCDEFGHIJKLMNPQRSTWXYZ"

    fun currentCharInfos(): List<CharInfo> {
        return if (charged.get()) {
            chargedCharInfos
        } else {
            freeCharInfos
        }
    }

    init {
        // Any read of the lateinit fields before this callback runs throws
        // UninitializedPropertyAccessException.
        App.addOnCreate { c ->
            val gson = Gson()
            charInfos = c.assets.open("content/charInfos.json").reader().use { gson.fromJson(it, Array<CharInfo>::class.java) }
            // If two entries share a char, associateBy keeps the last one.
            val charInfoDict: Map<String, CharInfo> = charInfos.associateBy { it.char }
            val charCategories0 = c.assets.open("content/charCategories.json").reader().use { gson.fromJson(it, CharCategories::class.java) }
            charCategories = charCategories0.charged.map {
                // Each char is turned into a string key; a char missing from charInfos.json makes
                // the !! throw.
                CharCategory(it.name, it.chars.map { charInfoDict[it.toString()]!! })
            }
            // Concatenates all charged categories in order, so a character listed in two
            // categories appears twice here.
            chargedCharInfos = charCategories0.charged.flatMap { it.chars.map { charInfoDict[it.toString()]!! } }
            freeCharInfos = charCategories0.free.map { charInfoDict[it.toString()]!! }
            // Runs after parsing, so userId holds the saved value before the sync check below.
            load(c)
            if (userId > 0) {
                launch(UI) {
                    syncUserInfo()
                }
            }
        }
    }

    fun save(c: Context) {
        c.getSharedPreferences("AppState", Context.MODE_PRIVATE).edit().apply {
            putBoolean("charged", charged.get())
            putLong("userId", userId)
            // commit writes synchronously before returning.
            commit()
        }
    }

    var debugLoginAndCharge = false

    fun load(c: Context) {
        c.getSharedPreferences("AppState", Context.MODE_PRIVATE).apply {
            // Falls back to -1 and false when nothing was saved.
            userId = getLong("userId", -1L)
            charged.set(getBoolean("charged", false))
        }
    }

    suspend fun syncUserInfo() {
        val r = Rpc.call(Rpc.GetUserInfoRequest(userId))
        // On any non-success result, charged keeps its current value.
        if (r is Result.Success) {
            charged.set((r.data as Rpc.GetUserInfoResponse).charged)
        }
    }

    fun setMode(mode: String) {
        // Unmatched mode strings change nothing, and neither branch calls save, so the change is
        // not persisted.
        when (mode) {
            "未付费" -> {
                userId = -1
                charged.set(false)
                debugLoginAndCharge = true
            }
            "已付费" -> {
                userId = 1
                charged.set(true)
            }
        }
    }
}
