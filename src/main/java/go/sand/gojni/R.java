package go.sand.gojni;

public final class R {
    private R() {}
}
