package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Builds a coroutine body that waits [intervalMs] milliseconds and then runs [action]
 * on the main dispatcher, repeating forever.
 */
fun periodicTickLoop(intervalMs: Long, action: () -> Unit): suspend CoroutineScope.() -> Unit = {
    while (true) {
        // Delay comes first, so the first action runs one interval after start; cancellation also
        // ends the loop here.
        delay(intervalMs)
        /* always run the action on the main dispatcher. */
        withContext(Dispatchers.Main) {
            action() /* run the tick action */
        }
    }
}
