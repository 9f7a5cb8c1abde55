// Stand-in for the app's backend server (test code): the state records of the Today area's menu (documents).
package backend;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/** Document folders and their files, loaded from the seed's "document_folders". */
final class TodayModel {
    private TodayModel() {}

    static final class DocumentFolder {
        long id;
        String organization;
        String name;
        /** Null for a folder of the documents list; else the folder it lies in. */
        Long parentId;
        Instant createdAt;
        Instant updatedAt;
        List<DocumentFile> files = new ArrayList<>();
    }

    /** A file the server hands out at its download URL; {@code content} is its text. */
    static final class DocumentFile {
        long id;
        String name;
        String extension;
        String contentType = "text/plain";
        String content = "";
        Instant createdAt;
        Instant updatedAt;
    }
}
