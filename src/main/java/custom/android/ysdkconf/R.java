package custom.android.ysdkconf;

public final class R {
    private R() {}
}
