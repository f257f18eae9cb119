package com.pelmelio.ui.login

import android.app.Activity

// Stand-in for the login screen of the larger program.
class LoginActivity : Activity()
