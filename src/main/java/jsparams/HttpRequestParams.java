package jsparams;

import java.util.Map;

/** The page's HTTP request or upload, as parsed from the script's JSON (see UploadHandler). */
public class HttpRequestParams {
    public String url;
    public String method;
    /** Query or form values (text parts on upload). */
    public Map<String, Object> params;
    /** Text body, sent when params is empty. */
    public String body;
    public Map<String, Object> headers;
    /** Shows the loading or progress indicator; null means true. */
    public Boolean indicator;
    /** "stream" reads the reply as a stream; anything else as text. */
    public String dataType;
    /** Upload: the MIME filter of the picker, e.g. "image/*". */
    public String chooseMime;
    /** Upload: the sources offered first ("camera", "video", others = the picker); none = the picker. */
    public String[] menuItems;
    /** Upload: the form field of the file, "file" when empty. */
    public String name;
}
