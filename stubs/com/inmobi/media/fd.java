// Stand-in for the native-ad SDK's asset style (the ad SDK is not rebuilt here).
package com.inmobi.media;

class fd {
}
