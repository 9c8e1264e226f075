package app.billing

import Q2.r_2
import android.content.Context
import com.zenvavio.yorname.YnApplication

/**
 * Creates a [DatabaseHolder] for the given context.
 */
class AppStateFactory(c: Class<*>)
    : F2.g_2(c), E2.l_2 {
    override fun e(context: Any?) =
            DatabaseHolder().apply {
                store = r_2()
                val app = (context as Context).applicationContext as YnApplication
                if (app.clientOptions != null)
                    store = r_2(r_2.a_2())
            }
    companion object {
        @JvmField
        val factory = AppStateFactory(DatabaseHolder::class.java)
    }
}
