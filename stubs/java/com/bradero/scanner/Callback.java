// Stand-in for the bradero scanner's Callback: receives each recognised ID card side.
package com.bradero.scanner;

public interface Callback {
    void result(Result result);
}
