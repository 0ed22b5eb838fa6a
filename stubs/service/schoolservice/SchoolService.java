// Stand-in for the school's web service, which can't be had here: it answers the app's
// Classes.asmx methods over HTTP on 127.0.0.1, each answer computed from school-data.txt beside it.
package schoolservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public final class SchoolService {
    /** The two-month fee installments of a session, which runs from April to March. */
    private static final List<String> INSTALLMENTS = List.of("APR-MAY", "JUN-JUL", "AUG-SEP", "OCT-NOV", "DEC-JAN", "FEB-MAR");

    record SchoolClass(int branch, String name, int fee) {}
    record Student(int branch, String className, String admissionNo, String name, char mark) {}
    record Staff(int branch, String name, String marks) {}
    record Receipt(String admissionNo, int installmentsBack, int daysAgo, int amount, boolean online) {}
    record Holiday(int daysFromToday, String description) {}

    private static HttpServer server;

    private final List<SchoolClass> classes = new ArrayList<>();
    private final List<Student> students = new ArrayList<>();
    private final List<Staff> staff = new ArrayList<>();
    private final List<Receipt> receipts = new ArrayList<>();
    private final List<Holiday> holidays = new ArrayList<>();

    /** Starts the service on 127.0.0.1 at port, once; a later call finds it running. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        SchoolService service = new SchoolService();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Classes.asmx/", service::handle);
        server.start();
    }

    private SchoolService() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                SchoolService.class.getResourceAsStream("school-data.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|");
                switch (f[0]) {
                    case "class" -> classes.add(new SchoolClass(Integer.parseInt(f[1]), f[2], Integer.parseInt(f[3])));
                    case "student" -> students.add(new Student(Integer.parseInt(f[1]), f[2], f[3], f[4], f[5].charAt(0)));
                    case "staff" -> staff.add(new Staff(Integer.parseInt(f[1]), f[2], f[3]));
                    case "receipt" -> receipts.add(new Receipt(f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                            Integer.parseInt(f[4]), f[5].equals("Online")));
                    case "holiday" -> holidays.add(new Holiday(Integer.parseInt(f[1]), f[2]));
                    default -> throw new IOException("Unknown record: " + line);
                }
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/Classes.asmx/".length());
        // ASMX reads query parameters whatever their case; the app sends both "session" and "Session".
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        int status = 200;
        String body;
        try {
            // The JSON goes into the XML element as it is, whereas an ASMX service returning a
            // string escapes characters such as & and < in the element's text.
            body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">"
                    + json(answer(method, params, LocalDate.now())) + "</string>";
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        } catch (IllegalArgumentException e) {
            status = 500;
            body = e.getMessage();
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The rows of one web method's answer; an unknown method throws IllegalArgumentException. */
    private List<Map<String, String>> answer(String method, Map<String, String> params, LocalDate today) {
        // Detail methods end in Branch2 or Branch3 for the second and third branch, before any "WholeYear".
        String base = method.replaceFirst("Branch[23](?=WholeYear$|$)", "");
        int branch = base.equals(method) ? 1 : method.contains("Branch2") ? 2 : 3;
        // A parameter left out of the query reads as null here and gives an empty answer, whereas
        // an ASMX method called over HTTP GET rejects a request that lacks one of its parameters
        // with an error.
        String session = params.get("session");
        String installment = params.get("InstallmentMonth");
        switch (base) {
            case "GetAttendanceForManagementAPPDetails":
                return inSession(session, today) ? attendanceDetails(branch) : List.of();
            case "GetStaffAttendanceDetails":
                return inSession(session, today) ? staffDetails(branch, today) : List.of();
            case "GetFinanceDetailsForApp":
                return financeDetails(branch, params.get("ReportType"), today);
            case "GetPendingFeesDetails":
            case "GetPendingFeesDetailsWholeYear":
                return pendingDetails(branch, installment, base.endsWith("WholeYear"), session, today);
        }
        if (branch == 1) {
            switch (base) {
                case "GetAttendanceForManagementAPP":
                    return inSession(session, today) ? attendanceSummary() : List.of();
                case "GetStaffAttendance":
                    return inSession(session, today) ? staffSummary() : List.of();
                case "GetFinanceSummaryForApp":
                    return financeSummary(params.get("ReportType"), today);
                case "GetPendingFees":
                case "GetPendingFeesWholeYear":
                    return pendingSummary(installment, base.endsWith("WholeYear"), session, today);
                case "GetAllHolidays":
                    return inSession(session, today) ? holidays(today) : List.of();
            }
        }
        throw new IllegalArgumentException("Unknown web method: " + method);
    }

    /** The app stores no session and sends "null": that, or the current session's "2026-2027", is the current one. */
    private static boolean inSession(String session, LocalDate today) {
        int start = sessionStart(today).getYear();
        return "null".equals(session) || (start + "-" + (start + 1)).equals(session);
    }

    private static LocalDate sessionStart(LocalDate today) {
        return LocalDate.of(today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1, 4, 1);
    }

    /** The index in INSTALLMENTS of the installment that holds today. */
    private static int currentInstallment(LocalDate today) {
        return (today.getMonthValue() + 8) % 12 / 2;
    }

    // ---- Student attendance: today's marks.

    private List<Map<String, String>> attendanceSummary() {
        Map<String, String> row = new LinkedHashMap<>();
        for (int b = 1; b <= 3; b++) {
            int branch = b;
            row.put("ActiveStudent" + b, count(s -> s.branch() == branch));
            row.put("PresentStudent" + b, count(s -> s.branch() == branch && s.mark() == 'P'));
            row.put("AbsentStudent" + b, count(s -> s.branch() == branch && s.mark() == 'A'));
            long unmarked = classes.stream().filter(c -> c.branch() == branch).filter(c -> students.stream()
                    .noneMatch(s -> s.branch() == branch && s.className().equals(c.name()) && s.mark() != '-')).count();
            row.put("UnMarkedSection" + b, String.valueOf(unmarked));
        }
        return List.of(row);
    }

    private List<Map<String, String>> attendanceDetails(int branch) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (SchoolClass c : classesOf(branch)) {
            Predicate<Student> inClass = s -> s.branch() == branch && s.className().equals(c.name());
            rows.add(row("Class", c.name(), "Total", count(inClass),
                    "TotalPresent", count(inClass.and(s -> s.mark() == 'P')),
                    "TotalAbsent", count(inClass.and(s -> s.mark() == 'A')),
                    "TotalLeave", count(inClass.and(s -> s.mark() == 'L'))));
        }
        return rows;
    }

    private String count(Predicate<Student> which) {
        return String.valueOf(students.stream().filter(which).count());
    }

    // ---- Staff attendance: the marks of the current month, and today's.

    private List<Map<String, String>> staffSummary() {
        Map<String, String> row = new LinkedHashMap<>();
        for (int b = 1; b <= 3; b++) {
            String suffix = b == 1 ? "" : String.valueOf(b);
            int total = 0, absent = 0;
            for (Staff member : staff) {
                if (member.branch() == b) {
                    total++;
                    absent += todaysMark(member) == 'F' ? 1 : 0;
                }
            }
            row.put("TotalTeacher" + suffix, String.valueOf(total));
            row.put("PresentTeacher" + suffix, String.valueOf(total - absent));
            row.put("AbsentTeacher" + suffix, String.valueOf(absent));
        }
        return List.of(row);
    }

    private List<Map<String, String>> staffDetails(int branch, LocalDate today) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Staff member : staff) {
            if (member.branch() != branch) {
                continue;
            }
            // The last mark is today's; the month holds today and the (day of month - 1) days before it.
            String month = member.marks().substring(Math.max(0, member.marks().length() - today.getDayOfMonth()));
            char now = todaysMark(member);
            rows.add(row("name", member.name(), "Total", String.valueOf(month.length()),
                    "Present", marks(month, 'P'), "HalfDay", marks(month, 'H'), "FulldayLeave", marks(month, 'F'),
                    "attandence", now == 'F' ? "Full Day Leave" : now == 'H' ? "Half Day Leave" : "Present"));
        }
        return rows;
    }

    private static char todaysMark(Staff member) {
        return member.marks().charAt(member.marks().length() - 1);
    }

    private static String marks(String marks, char which) {
        return String.valueOf(marks.chars().filter(c -> c == which).count());
    }

    // ---- Fee collection: receipts dated within a period counted back from today.

    /** The first day of a ReportType's period, or null for a ReportType the service doesn't know. */
    private static LocalDate periodStart(String reportType, LocalDate today) {
        if (reportType == null) {
            return null;
        }
        return switch (reportType) {
            case "1Day", "1day" -> today;
            case "1week" -> today.minusWeeks(1).plusDays(1);
            case "15Days" -> today.minusDays(14);
            case "1Month" -> today.minusMonths(1).plusDays(1);
            case "3Month" -> today.minusMonths(3).plusDays(1);
            case "6Month" -> today.minusMonths(6).plusDays(1);
            case "9Month" -> today.minusMonths(9).plusDays(1);
            case "Overall" -> LocalDate.MIN;
            default -> null;
        };
    }

    private List<Map<String, String>> financeSummary(String reportType, LocalDate today) {
        LocalDate from = periodStart(reportType, today);
        if (from == null) {
            return List.of();
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (int b = 1; b <= 3; b++) {
            int online = 0, offline = 0;
            for (Receipt r : receiptsSince(from, today)) {
                if (student(r.admissionNo()).branch() == b) {
                    online += r.online() ? r.amount() : 0;
                    offline += r.online() ? 0 : r.amount();
                }
            }
            row.put("TotalAmount" + b, String.valueOf(online + offline));
            row.put("OnlinePayment" + b, String.valueOf(online));
            row.put("offlinePayment" + b, String.valueOf(offline));
        }
        return List.of(row);
    }

    private List<Map<String, String>> financeDetails(int branch, String reportType, LocalDate today) {
        LocalDate from = periodStart(reportType, today);
        if (from == null) {
            return List.of();
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (SchoolClass c : classesOf(branch)) {
            int amount = 0;
            for (Receipt r : receiptsSince(from, today)) {
                Student s = student(r.admissionNo());
                if (s.branch() == branch && s.className().equals(c.name())) {
                    amount += r.amount();
                }
            }
            rows.add(row("Class", c.name(), "TotalAmount", String.valueOf(amount)));
        }
        return rows;
    }

    private List<Receipt> receiptsSince(LocalDate from, LocalDate today) {
        return receipts.stream().filter(r -> !today.minusDays(r.daysAgo()).isBefore(from)).toList();
    }

    // ---- Pending fee: fees due for an installment (or April's through it) less the receipts for them.

    /** Due and paid of one student for the installments from..to of the current session. */
    private int[] dueAndPaid(Student s, int from, int to, LocalDate today) {
        int fee = classesOf(s.branch()).stream().filter(c -> c.name().equals(s.className())).findFirst().orElseThrow().fee();
        int paid = 0;
        for (Receipt r : receipts) {
            int installment = currentInstallment(today) - r.installmentsBack();
            if (r.admissionNo().equals(s.admissionNo()) && installment >= from && installment <= to) {
                paid += r.amount();
            }
        }
        return new int[] {fee * (to - from + 1), paid};
    }

    private List<Map<String, String>> pendingSummary(String installment, boolean wholeYear, String session, LocalDate today) {
        int index = INSTALLMENTS.indexOf(installment);
        if (index < 0 || !inSession(session, today)) {
            return List.of();
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (int b = 1; b <= 3; b++) {
            int target = 0, collected = 0;
            for (Student s : students) {
                if (s.branch() == b) {
                    int[] dueAndPaid = dueAndPaid(s, wholeYear ? 0 : index, index, today);
                    target += dueAndPaid[0];
                    collected += dueAndPaid[1];
                }
            }
            row.put("TargetBranch" + b, String.valueOf(target));
            row.put("CollectedBranch" + b + "Amount", String.valueOf(collected));
            row.put("PendingBranch" + b, String.valueOf(target - collected));
            row.put("PendingcycleBranch" + b, percent(target - collected, target));
            row.put(b == 1 ? "CollectedBranch1" : "CollectedcycleBranch" + b, percent(collected, target));
        }
        return List.of(row);
    }

    private static String percent(int part, int whole) {
        return String.format(Locale.ROOT, "%.1f", whole == 0 ? 0.0 : 100.0 * part / whole);
    }

    private List<Map<String, String>> pendingDetails(int branch, String installment, boolean wholeYear, String session, LocalDate today) {
        int index = INSTALLMENTS.indexOf(installment);
        if (index < 0 || !inSession(session, today)) {
            return List.of();
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Student s : students) {
            if (s.branch() != branch) {
                continue;
            }
            int[] dueAndPaid = dueAndPaid(s, wholeYear ? 0 : index, index, today);
            if (dueAndPaid[0] > dueAndPaid[1]) {
                rows.add(row("#", String.valueOf(rows.size() + 1), "StudentName", s.name(), "Class", s.className(),
                        "AdmissionNo", s.admissionNo(), "PendingAmount", String.valueOf(dueAndPaid[0] - dueAndPaid[1])));
            }
        }
        return rows;
    }

    // ---- Holidays of the current session, in date order.

    private List<Map<String, String>> holidays(LocalDate today) {
        LocalDate start = sessionStart(today);
        List<Map<String, String>> rows = new ArrayList<>();
        holidays.stream().sorted(Comparator.comparingInt(Holiday::daysFromToday)).forEach(h -> {
            LocalDate date = today.plusDays(h.daysFromToday());
            if (!date.isBefore(start) && date.isBefore(start.plusYears(1))) {
                rows.add(row("month_name", date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                        "DayName", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                        "holiday_date", date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                        "description", h.description()));
            }
        });
        return rows;
    }

    // ---- Helpers.

    private List<SchoolClass> classesOf(int branch) {
        return classes.stream().filter(c -> c.branch() == branch).toList();
    }

    private Student student(String admissionNo) {
        return students.stream().filter(s -> s.admissionNo().equals(admissionNo)).findFirst().orElseThrow();
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /** A JSON array of objects whose values are all strings. */
    private static String json(List<Map<String, String>> rows) {
        StringBuilder out = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            out.append(out.length() > 1 ? ",{" : "{");
            String separator = "";
            for (Map.Entry<String, String> field : row.entrySet()) {
                out.append(separator).append(quote(field.getKey())).append(':').append(quote(field.getValue()));
                separator = ",";
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
