/*
 * Declares a class built from a MainActivity. The constructor parameter is not stored as a
 * property, and the class has no members.
 */
package actions

import com.zenvavio.yorname.MainActivity

class RetryAction(activity: MainActivity)
