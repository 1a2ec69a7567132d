/* Stand-in for the platform's workspace server: one session on a local directory; keeps submitted code (runs only LIBNAME statements and the column-reading steps of LocalProcedures) and libref assignments. */
package com.ralnoro.svcs.workspace.client;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Paths given by callers are read relative to the root directory ("/" is the root; a Windows drive
 * prefix is dropped; ".." may not leave the root). The WORK library is a private directory of the
 * session, removed by {@link #destroy()}. Submitted code is kept, not run; only the LIBNAME
 * statements in it are read, to assign librefs to directories, and then the steps that
 * {@link LocalProcedures} knows are run.
 */
public class LocalWorkspaceService implements WorkspaceServiceInterface {

    private static final Pattern LIBNAME = Pattern.compile(
            "\\blibname\\s+([A-Za-z_][A-Za-z0-9_]*)\\s+(?:[A-Za-z0-9_]+\\s+)?(?:\"((?:[^\"]|\"\")*)\"|'((?:[^']|'')*)')",
            Pattern.CASE_INSENSITIVE);

    private final String id = UUID.randomUUID().toString();
    private final Path root;
    private final String logicalName;
    private final Map<String, String> librefs = new LinkedHashMap<String, String>();
    private final List<String> submittedCode = new ArrayList<String>();
    private Path workDirectory;
    private boolean destroyed;

    public LocalWorkspaceService(Path root, String logicalName) {
        this.root = root;
        this.logicalName = logicalName;
    }

    public String getLogicalName() {
        return logicalName;
    }

    /** Code submitted in this session, in order. None of it was run. */
    public synchronized List<String> getSubmittedCode() {
        return Collections.unmodifiableList(new ArrayList<String>(submittedCode));
    }

    /** Librefs assigned so far (upper-case name to workspace path), WORK excluded. */
    public synchronized Map<String, String> getLibrefs() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, String>(librefs));
    }

    @Override
    public FileServiceInterface getFileService() throws GeneralServiceExceptionHolder {
        checkOpen();
        return new LocalFileService(this);
    }

    @Override
    public LanguageServiceInterface getLanguageService(Properties options) throws GeneralServiceExceptionHolder {
        checkOpen();
        return new LocalLanguageService(this);
    }

    @Override
    public DataServiceInterface getDataService(Properties options) throws GeneralServiceExceptionHolder {
        checkOpen();
        return new LocalDataService(this);
    }

    @Override
    public synchronized void destroy() throws GeneralServiceExceptionHolder {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (workDirectory != null) {
            deleteTree(workDirectory);
        }
    }

    synchronized void checkOpen() throws GeneralServiceExceptionHolder {
        if (destroyed) {
            throw new GeneralServiceExceptionHolder("The workspace session has been destroyed");
        }
    }

    /**
     * Records submitted code, reads its LIBNAME statements and runs the steps LocalProcedures knows.
     * @return the notes describing the librefs assigned and the data sets written
     */
    synchronized List<String> recordSubmission(String code) throws GeneralServiceExceptionHolder {
        checkOpen();
        String text = code == null ? "" : code;
        submittedCode.add(text);
        List<String> notes = new ArrayList<String>();
        Matcher m = LIBNAME.matcher(text);
        while (m.find()) {
            String name = m.group(1).toUpperCase(Locale.ROOT);
            String path = m.group(2) != null ? m.group(2).replace("\"\"", "\"") : m.group(3).replace("''", "'");
            if ("WORK".equals(name)) {
                continue;
            }
            librefs.put(name, path);
            notes.add("NOTE: Libref " + name + " was assigned to " + path + ".");
        }
        notes.addAll(LocalProcedures.run(this, text));
        return notes;
    }

    /** The directory of an assigned libref, or null when the libref is not assigned. */
    synchronized Path librefDirectory(String libref) throws GeneralServiceExceptionHolder {
        String name = libref == null ? "" : libref.trim().toUpperCase(Locale.ROOT);
        if ("WORK".equals(name)) {
            if (workDirectory == null) {
                workDirectory = root.resolve(".work").resolve(id);
                try {
                    Files.createDirectories(workDirectory);
                } catch (IOException e) {
                    throw new GeneralServiceExceptionHolder("Cannot create the WORK library", e);
                }
            }
            return workDirectory;
        }
        String path = librefs.get(name);
        return path == null ? null : resolve(path);
    }

    /** Maps a workspace path to the local file system. */
    Path resolve(String path) throws GeneralServiceExceptionHolder {
        String p = path == null ? "" : path.trim().replace('\\', '/');
        if (p.length() >= 2 && p.charAt(1) == ':' && Character.isLetter(p.charAt(0))) {
            p = p.substring(2);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        Path resolved = p.isEmpty() ? root : root.resolve(Paths.get(p)).normalize();
        if (!resolved.startsWith(root)) {
            throw new GeneralServiceExceptionHolder("Insufficient authorization to access " + path);
        }
        return resolved;
    }

    /** Maps a local file back to its workspace path. */
    String toWorkspacePath(Path file) {
        String rel = root.relativize(file).toString().replace('\\', '/');
        return "/" + rel;
    }

    static GeneralServiceExceptionHolder failure(String what, String path, IOException e) {
        if (e instanceof AccessDeniedException) {
            return new GeneralServiceExceptionHolder("Insufficient authorization to " + what + " " + path, e);
        }
        return new GeneralServiceExceptionHolder("Cannot " + what + " " + path + ": " + e, e);
    }

    private static void deleteTree(Path dir) {
        List<Path> paths = new ArrayList<Path>();
        try (Stream<Path> walk = Files.walk(dir)) {
            Iterator<Path> it = walk.iterator();
            while (it.hasNext()) {
                paths.add(it.next());
            }
        } catch (IOException e) {
            return;
        }
        Collections.sort(paths, new Comparator<Path>() {
            @Override
            public int compare(Path a, Path b) {
                return b.getNameCount() - a.getNameCount();
            }
        });
        for (Path p : paths) {
            try {
                Files.deleteIfExists(p);
            } catch (IOException e) {
                // leave what cannot be removed
            }
        }
    }
}
