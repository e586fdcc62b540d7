/*
 * Stand-in for the AWS Android SDK's Cognito credentials (com.amazonaws.auth): there is no AWS
 * account here. It holds the identity pool id; the Polly stand-in signs its URLs with it.
 */
package com.amazonaws.auth

import android.content.Context
import com.amazonaws.regions.Regions

class CognitoCachingCredentialsProvider(val context: Context, val identityPoolId: String, val region: Regions)
