/*
 * Runs a command through Runtime.exec and returns the process's standard output as one trimmed
 * string. runCommand wraps runCommandOrThrow and turns any exception into null. readOutput reads
 * the stream with a Scanner using a decoded delimiter and returns null when there is no token.
 */
package app.detect;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ShellExec {

    /**
     * A null result means the command could not start, produced no token, or threw while being
     * read.
     */
    public static String runCommand(String cmd) {
        try {
            return runCommandOrThrow(cmd);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String runCommandOrThrow(String cmd) throws IOException {
        InputStream shell = exec2(cmd);
        if (shell == null) {
            return null;
        }
        return readOutput(shell);
    }

    public static InputStream exec2(String cmd) throws IOException {
        Process proc = Runtime.getRuntime().exec(cmd);
        if (proc == null) {
            return null;
        }
        return proc.getInputStream();
    }

    public static String readOutput(InputStream stream) {
        try {
            // Closing the Scanner also closes the process output stream. Only the first token is
            // returned, with surrounding whitespace trimmed.
            try (Scanner scan = new Scanner(stream).useDelimiter(ObfuscatedStrings.decode("B01E"))) {
                return scan.next().trim();
            }
        } catch (NoSuchElementException exc) {
            return null;
        }
    }

}
