// Stand-in for the accessors Kotlin Android Extensions generates from activity_boot.
package kotlinx.android.synthetic.main.activity_boot

import android.app.Activity
import android.widget.ImageView
import com.facebook.shimmer.ShimmerFrameLayout
import com.pelmelio.linki.R

/**
 * Calls findViewById on every access, while the Kotlin Android Extensions accessors cache views in
 * the activity.
 */
val Activity.iv: ImageView get() = findViewById(R.id.iv)

val Activity.shimmer: ShimmerFrameLayout get() = findViewById(R.id.shimmer)
