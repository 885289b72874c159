package stubs.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The stand-in server's in-memory records. */
final class Model {
    private Model() {}

    static final class Account {
        final String login;
        String password;
        long balanceCents;
        String pushToken = "";
        String language = "en";
        int autoCheck = 1;
        String userAgent = "";
        String savedUaTimestamp = "";
        String device = "";
        int completedToday;
        String completedDay = "";
        int surfCursor;
        int socialCursor;
        String lastResult = "";
        boolean lastError;
        final Set<String> blockedPages = new HashSet<>();
        final Set<String> lettersRead = new HashSet<>();

        Account(String login, String password, long balanceCents) {
            this.login = login;
            this.password = password;
            this.balanceCents = balanceCents;
        }
    }

    enum Kind { SURF, SOCIAL, MAIL }

    /** One step of a surf task: a page to open and stay on for timer seconds, or a search query to make. */
    static final class Step {
        final String text;
        final long timer;
        final String path;
        final String query;

        Step(String text, long timer, String path, String query) {
            this.text = text;
            this.timer = timer;
            this.path = path;
            this.query = query;
        }
    }

    /** A task of the catalogue: a surf or social task, or a paid letter. */
    static final class Task {
        final String id;
        final Kind kind;
        final String title;
        final long priceCents;
        final int timer;
        final int timeout;
        final String instructions;
        final boolean captcha;
        final Integer screenshots;
        final List<Step> steps = new ArrayList<>();

        Task(String id, Kind kind, String title, long priceCents, int timer, int timeout, String instructions,
             boolean captcha, Integer screenshots) {
            this.id = id;
            this.kind = kind;
            this.title = title;
            this.priceCents = priceCents;
            this.timer = timer;
            this.timeout = timeout;
            this.instructions = instructions;
            this.captcha = captcha;
            this.screenshots = screenshots;
        }

        /** The task's target page on this site. */
        String path() { return "/visit/" + id; }
    }

    /** A task given to one account: its check sum, start time, captcha answer and proof waiting id. */
    static final class Issue {
        final String ch;
        final String login;
        final Task task;
        final long issuedAt;
        final int captchaTarget;
        final long captchaSeed;
        final boolean recaptchaOffered;
        final Integer waitingId;

        Issue(String ch, String login, Task task, long issuedAt, int captchaTarget, long captchaSeed,
              boolean recaptchaOffered, Integer waitingId) {
            this.ch = ch;
            this.login = login;
            this.task = task;
            this.issuedAt = issuedAt;
            this.captchaTarget = captchaTarget;
            this.captchaSeed = captchaSeed;
            this.recaptchaOffered = recaptchaOffered;
            this.waitingId = waitingId;
        }
    }

    /** A received complaint (report) or upload, as plain fields. */
    static Map<String, String> record(Object... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            if (kv[k + 1] != null) m.put((String) kv[k], String.valueOf(kv[k + 1]));
        }
        return m;
    }
}
