// Stand-in for AndroidAsync StringPart (and FilePart): one field of a multipart form, a text value or a file.
package multipart;

import java.io.File;

public final class TextPart {
    final String name;
    final String value;
    final File file;
    /** Content type of a file part; null: application/octet-stream. */
    final String mime;

    public TextPart(String name, String value) {
        this(name, value, null, null);
    }

    public TextPart(String name, File file, String mime) {
        this(name, null, file, mime);
    }

    private TextPart(String name, String value, File file, String mime) {
        this.name = name;
        this.value = value;
        this.file = file;
        this.mime = mime;
    }
}
