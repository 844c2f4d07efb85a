// Stand-in for the native-ad SDK's asset (the ad SDK is not rebuilt here): it holds its content.
package com.inmobi.media;

class bj {
    final Object content;

    bj(Object content) {
        this.content = content;
    }
}
