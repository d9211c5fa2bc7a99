// Stand-in for the junyufr liveness SDK's ActionType: a movement the face is asked to make.
package com.junyufr.sdk.live.enums;

public enum ActionType {
    SHAKE, NOD, MOUTH
}
