// Stand-in for the junyufr liveness SDK's ActionDifficult: how strictly a movement is judged.
package com.junyufr.sdk.live.enums;

public enum ActionDifficult {
    EASY
}
