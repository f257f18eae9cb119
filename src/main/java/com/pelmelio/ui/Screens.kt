/*
 * MainActivity is the screen boot opens for a logged-in user; WelcomeActivity clears the
 * first-start flag whenever it is created.
 */
package com.pelmelio.ui

import android.app.Activity
import android.os.Bundle
import com.pelmelio.helper.ConfigHelper

// Stand-ins for screens of the larger program.
class MainActivity : Activity()

class WelcomeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConfigHelper.getInstance().firstStart = false
    }
}
