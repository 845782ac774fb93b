/*
 * Plain value holder describing one form field: an id, a numeric type code, size, label, length
 * and value limits, and a required flag. The constructor sets explicit defaults, and toString
 * renders all fields as one comma-separated line for logging.
 */
package unnamed;

public class FormFieldInfo {
    public long id;
    public int type;  //0:none, 1:text, 2:passwd, 3:search, 4:email, 5:num ... 16:datfie
    public int width;
    public int height;
    public String label;
    public int minLength;
    public int maxLength;
    public int minValue;
    public int maxValue;
    public boolean required;

    /**
     * The defaults mark an unset field. The id and the value limits use -1, while the lengths and
     * the size use 0.
     */
    public FormFieldInfo() {
        id = -1;
        type = 0;
        width = 0;
        height = 0;
        label = "";
        minLength = 0;
        maxLength = 0;
        minValue = -1;
        maxValue = -1;
        required = false;
    }

    @Override
    public String toString() {
        String typeString = "(null)";
        // Type codes 0 to 16 map to short names. Any other code prints as "(null)".
        switch (type) {
            case 0:
                typeString = "none";
                break;
            case 1:
                typeString = "text";
                break;
            case 2:
                typeString = "passwd";
                break;
            case 3:
                typeString = "search";
                break;
            case 4:
                typeString = "email";
                break;
            case 5:
                typeString = "num";
                break;
            case 6:
                typeString = "tel";
                break;
            case 7:
                typeString = "url";
                break;
            case 8:
                typeString = "dat";
                break;
            case 9:
                typeString = "datime";
                break;
            case 10:
                typeString = "datloc";
                break;
            case 11:
                typeString = "mon";
                break;
            case 12:
                typeString = "time";
                break;
            case 13:
                typeString = "week";
                break;
            case 14:
                typeString = "tarea";
                break;
            case 15:
                typeString = "cedit";
                break;
            case 16:
                typeString = "datfie";
                break;
            default:
                break;
        }
        // With the defaults this yields "-1, none, 0, 0, , 0-0, -1--1, false, false". The trailing
        // field is always the literal false.
        String str = id + ", " + typeString + ", " + width + ", " + height + ", " + label + ", " + minLength + "-" + maxLength + ", " + minValue + "-" + maxValue + ", " + required + ", " + false;
        return str;
    }
}
