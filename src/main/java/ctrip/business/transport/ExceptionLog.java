package ctrip.business.transport;

/**
 * The failure of one exchange, for the debug log: fail code, endpoint and exception, with the
 * earlier attempts.
 */
public class ExceptionLog {
    private final String text;

    private ExceptionLog(String text) {
        this.text = text;
    }

    /**
     * Null when the exchange did not fail.
     */
    public static ExceptionLog create(RequestContext ctx) {
        if (ctx.isNoFail() && ctx.getAttempts().isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (RequestContext.Attempt attempt : ctx.getAttempts()) {
            sb.append(attempt.url).append(':').append(attempt.statusCode).append(attempt.failCode)
                    .append(' ').append(attempt.exception).append("; ");
        }
        sb.append(ctx.getRequestUrl()).append(':').append(ctx.getStatusCodeText()).append(ctx.getFailCodeText())
                .append(' ').append(ctx.getException());
        return new ExceptionLog(sb.toString());
    }

    @Override
    public String toString() {
        return text;
    }
}
