/*
 * Generates one C file of JNI forwarders from every .h file in a directory, read in sorted path
 * order, skipping the bridge's own classes. Each javac -h comment and prototype pair that NATIVE
 * matches becomes a C function of the same name and parameter types. forwarder packs the arguments
 * into an object array, passes it to sc_call with the class, method and JNI signature, and
 * converts the answer by the signature's return letter. parameterKinds gives the one letter per
 * parameter that picks its sc_box_ helper.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Writes the C forwarders of the native core's stand-in from the javac -h headers: one function per
 * native method, which boxes its arguments, calls the Java dispatcher (stubs/agentrycore/native/bridge.c)
 * and unboxes the answer. Usage: java tools/JniForwarders.java <header dir> <output .c>
 */
public class JniForwarders {
    /**
     * Groups, in order: mangled class, method, JNI signature, C return type, C function name and
     * the C parameter list, which javac -h writes as types only. The comment block must directly
     * precede the prototype, with only whitespace between.
     */
    private static final Pattern NATIVE = Pattern.compile(
            "\\* Class:\\s+(\\S+)\\s+\\* Method:\\s+(\\S+)\\s+\\* Signature:\\s+(\\S+)\\s+\\*/\\s+"
            + "JNIEXPORT (\\w+) JNICALL (\\w+)\\s*\\(([^)]*)\\);");

    public static void main(String[] args) throws IOException {
        StringBuilder c = new StringBuilder("#include \"bridge.h\"\n");
        List<Path> headers = new ArrayList<>();
        try (Stream<Path> files = Files.list(Path.of(args[0]))) {
            files.filter(p -> p.toString().endsWith(".h")).sorted().forEach(headers::add);
        }
        int count = 0;
        for (Path header : headers) {
            Matcher m = NATIVE.matcher(Files.readString(header));
            while (m.find()) {
                String cls = m.group(1);
                if (cls.startsWith("com_pelrolio_agentry_standin_")) {
                    continue; // the bridge's own natives are written by hand
                }
                forwarder(c, cls, m.group(2), m.group(3), m.group(4), m.group(5), m.group(6).split(","));
                count++;
            }
        }
        Files.writeString(Path.of(args[1]), c);
        System.out.println(count + " forwarders written to " + args[1]);
    }

    private static void forwarder(StringBuilder c, String cls, String method, String sig, String ret,
            String function, String[] cTypes) {
        // For "(ILjava/lang/String;[J)Z" the kinds are I, L, L and r is 'Z', so the forwarder
        // returns sc_unbox_Z of the call.
        List<String> kinds = parameterKinds(sig.substring(1, sig.indexOf(')')));
        char r = sig.charAt(sig.indexOf(')') + 1);
        // cTypes[0] is the JNIEnv pointer, written here by hand; cTypes[1] is jobject, or jclass
        // for a static method, and parameter i takes cTypes[i + 2].
        c.append("\nJNIEXPORT ").append(ret).append(" JNICALL ").append(function).append("(JNIEnv *env, ")
                .append(cTypes[1].trim()).append(" self");
        for (int i = 0; i < kinds.size(); i++) {
            c.append(", ").append(cTypes[i + 2].trim()).append(" p").append(i);
        }
        c.append(") {\n    jobjectArray a = sc_args(env, ").append(kinds.size()).append(");\n");
        for (int i = 0; i < kinds.size(); i++) {
            String k = kinds.get(i);
            String value = k.equals("L") ? "p" + i : "sc_box_" + k + "(env, p" + i + ")";
            c.append("    sc_set(env, a, ").append(i).append(", ").append(value).append(");\n");
        }
        String call = "sc_call(env, self, \"" + cls + "\", \"" + method + "\", \"" + sig + "\", a)";
        if (r == 'V') {
            c.append("    ").append(call).append(";\n}\n");
        } else if (r == 'L' || r == '[') {
            c.append("    return (").append(ret).append(") ").append(call).append(";\n}\n");
        } else {
            c.append("    return sc_unbox_").append(r).append("(env, ").append(call).append(");\n}\n");
        }
    }

    /** One letter a parameter: the primitive's descriptor, or L for any reference. */
    private static List<String> parameterKinds(String descriptor) {
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < descriptor.length(); i++) {
            char ch = descriptor.charAt(i);
            if (ch == '[' || ch == 'L') {
                // Arrays count as references: "[I" and "[[Ljava/lang/String;" each give one L, and
                // i stops on the ';' so the loop's increment steps past it.
                while (descriptor.charAt(i) == '[') {
                    i++;
                }
                if (descriptor.charAt(i) == 'L') {
                    i = descriptor.indexOf(';', i);
                }
                kinds.add("L");
            } else {
                kinds.add(String.valueOf(ch));
            }
        }
        return kinds;
    }
}
