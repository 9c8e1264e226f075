package com.zenvavio.yorname

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenvavio.yorname.model.SkuPrice

/**
 * The app's preferences, one instance per application.
 */
class AppPreferences private constructor(private val context: Context) {
    @JvmField
    val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /// A null value removes the key.
    fun putString(key: String, value: String?) {
        val editor = sharedPreferences.edit()
        if (value == null) editor.remove(key) else editor.putString(key, value)
        editor.apply()
    }

    /// The prices EventsLoader stored as JSON under "sku_prices", keyed by SKU; empty when none.
    fun getSkuPrices(): Map<String, SkuPrice> {
        val json = sharedPreferences.getString("sku_prices", null) ?: return emptyMap()
        return Gson().fromJson(json, object : TypeToken<HashMap<String, SkuPrice>>() {}.type)
    }

    /// Remembers the credentials; LoginFragment clears the same three keys.
    fun saveCredentials(email: String, password: String) {
        sharedPreferences.edit()
                .putString("email", email)
                .putString("password", password)
                .putBoolean("mem_password", true)
                .apply()
    }

    companion object {
        private var instance: AppPreferences? = null

        @JvmStatic
        @Synchronized
        fun get(context: Context): AppPreferences =
                instance?.takeIf { it.context === context.applicationContext }
                        ?: AppPreferences(context.applicationContext).also { instance = it }
    }
}
