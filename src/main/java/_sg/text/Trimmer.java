package _sg.text;

/**
 * The step applied to each line after its indent is cut. With no margin prefix to add, a line is
 * handed back as it is.
 */
public final class Trimmer {
    public static final Trimmer INSTANCE = new Trimmer();

    private Trimmer() {
    }

    public String apply(String line) {
        return line;
    }
}
