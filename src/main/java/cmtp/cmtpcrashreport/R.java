package cmtp.cmtpcrashreport;

public final class R {
}
