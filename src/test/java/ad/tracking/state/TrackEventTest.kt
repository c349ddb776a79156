/*
 * Checks that replaceCoords writes coordinates with a decimal point and three places, even under a
 * German default locale, where number formatting would use a comma.
 */
package ad.tracking.state

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class TrackEventTest {
    @Test
    fun coordinatesKeepAPointWhereTheLocaleWritesAComma() {
        val default = Locale.getDefault()
        // Germany is chosen because its locale writes 12.5 as 12,5.
        Locale.setDefault(Locale.GERMANY)
        try {
            val event = TrackEvent(TrackEvent.EventType.CLICK, null, 0, 0, 0).apply { downX = 12.5; upY = 3.0 }
            assertEquals("x=12.500&y=3.000", event.replaceCoords("x=__DOWN_X__&y=__UP_Y__"))
        } finally {
            // Restores the JVM-wide default so other tests see the original locale, even after a
            // failure.
            Locale.setDefault(default)
        }
    }
}
