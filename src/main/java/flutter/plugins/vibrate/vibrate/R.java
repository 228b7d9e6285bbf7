package flutter.plugins.vibrate.vibrate;

public final class R {
}
