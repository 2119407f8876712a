// Stand-in for the sign-in service's client: no sign-in service can be reached here, so each token
// request fails as a network call to it would.
package signin

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseNetworkException

object SignInClient {
    fun getToken(appName: String): Task<String> =
        Tasks.forException(FirebaseNetworkException("No sign-in service reachable to refresh the token of $appName"))
}
