package unnamed;

import java.util.Vector;

/**
 * A small backtracking regular expression engine (CLDC has none), used for the zero-rating URL
 * rewrite rules. Supported: literals and escapes (\n \t \r \f \xhh \\uhhhh), '.', classes [a-z] [^...]
 * with \d \w \s \D \W \S, anchors ^ $ \b \B, groups ( ) and (?: ), alternation |, and the greedy
 * or lazy quantifiers * + ? {n} {n,} {n,m}.
 */
public final class Pattern {
    private static final int CHAR = 0;
    private static final int ANY = 1;
    private static final int CLASS = 2;
    private static final int BOL = 3;
    private static final int EOL = 4;
    private static final int WORD_BOUNDARY = 5;
    private static final int NOT_WORD_BOUNDARY = 6;
    // parse-tree kinds
    private static final int SEQ = 10;
    private static final int ALT = 11;
    private static final int GROUP = 12;
    private static final int REPEAT = 13;
    // program kinds
    private static final int OPEN = 20;
    private static final int CLOSE = 21;
    private static final int LOOP = 22;
    private static final int TAIL = 23;
    private static final int ACCEPT = 24;

    private static final class Node {
        int type;
        char c;
        boolean negated;
        Vector items;     // CLASS: int[]{lo, hi} ranges or nested CLASS nodes; SEQ/ALT: parts
        Node child;       // GROUP, REPEAT
        int group = -1;   // GROUP, OPEN, CLOSE
        int min;
        int max;
        boolean greedy = true;
        int id;           // LOOP
        Node body;        // LOOP
        Node single;      // LOOP over one character
        Node loop;        // TAIL
        Node next;
        Node[] branches;  // ALT (program)

        Node(int type) {
            this.type = type;
        }
    }

    private final String regex;
    private int pos;
    private int groupCount = 1;
    private int loopCount = 0;
    private final Node program;

    private String input;
    private int length;
    private int[] starts;
    private int[] ends;
    private int[] loopCounts;
    private int[] loopStarts;
    private int matchEnd;

    public Pattern(String regex) {
        this.regex = regex;
        this.pos = 0;
        Node tree = parseAlternation();
        if (this.pos < regex.length()) {
            throw new IllegalArgumentException("Unmatched ) in " + regex);
        }
        this.program = compile(tree, new Node(ACCEPT));
        this.starts = new int[this.groupCount];
        this.ends = new int[this.groupCount];
        this.loopCounts = new int[this.loopCount];
        this.loopStarts = new int[this.loopCount];
        clearGroups();
    }

    /** Looks for the first match in input at or after from; on success the groups describe it. */
    public final boolean find(String input, int from) {
        this.input = input;
        this.length = input.length();
        for (int start = Math.max(0, from); start <= this.length; start++) {
            clearGroups();
            if (match(this.program, start)) {
                this.starts[0] = start;
                this.ends[0] = this.matchEnd;
                return true;
            }
        }
        clearGroups();
        return false;
    }

    public final int groupStart(int group) {
        return group < this.starts.length ? this.starts[group] : -1;
    }

    public final int groupEnd(int group) {
        return group < this.ends.length ? this.ends[group] : -1;
    }

    /** The text of the group in the last match, or null when the group did not take part. */
    public final String group(int group) {
        if (this.input == null || group >= this.starts.length || this.starts[group] < 0 || this.ends[group] < 0) {
            return null;
        }
        return this.input.substring(this.starts[group], this.ends[group]);
    }

    private void clearGroups() {
        for (int i = 0; i < this.starts.length; i++) {
            this.starts[i] = -1;
            this.ends[i] = -1;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Parser
    // ---------------------------------------------------------------------------------------------

    private boolean more() {
        return this.pos < this.regex.length();
    }

    private char peek() {
        return this.regex.charAt(this.pos);
    }

    private Node parseAlternation() {
        Node first = parseSequence();
        if (!more() || peek() != '|') {
            return first;
        }
        Node alt = new Node(ALT);
        alt.items = new Vector();
        alt.items.addElement(first);
        while (more() && peek() == '|') {
            this.pos++;
            alt.items.addElement(parseSequence());
        }
        return alt;
    }

    private Node parseSequence() {
        Node seq = new Node(SEQ);
        seq.items = new Vector();
        while (more() && peek() != '|' && peek() != ')') {
            Node atom = parseAtom();
            seq.items.addElement(parseQuantifier(atom));
        }
        return seq;
    }

    private Node parseQuantifier(Node atom) {
        if (!more()) {
            return atom;
        }
        char q = peek();
        int min;
        int max;
        if (q == '*') {
            min = 0;
            max = Integer.MAX_VALUE;
            this.pos++;
        } else if (q == '+') {
            min = 1;
            max = Integer.MAX_VALUE;
            this.pos++;
        } else if (q == '?') {
            min = 0;
            max = 1;
            this.pos++;
        } else if (q == '{' && isCountedQuantifier()) {
            this.pos++;
            min = readNumber();
            max = min;
            if (peek() == ',') {
                this.pos++;
                max = peek() == '}' ? Integer.MAX_VALUE : readNumber();
            }
            this.pos++; // '}'
        } else {
            return atom;
        }
        if (atom.type == BOL || atom.type == EOL || atom.type == WORD_BOUNDARY || atom.type == NOT_WORD_BOUNDARY) {
            throw new IllegalArgumentException("Nothing to repeat in " + this.regex);
        }
        Node repeat = new Node(REPEAT);
        repeat.child = atom;
        repeat.min = min;
        repeat.max = max;
        if (more() && peek() == '?') {
            repeat.greedy = false;
            this.pos++;
        }
        return parseQuantifier(repeat);
    }

    private boolean isCountedQuantifier() {
        int i = this.pos + 1;
        int digits = 0;
        while (i < this.regex.length() && Character.isDigit(this.regex.charAt(i))) {
            i++;
            digits++;
        }
        if (digits == 0 || i >= this.regex.length()) {
            return false;
        }
        if (this.regex.charAt(i) == ',') {
            i++;
            while (i < this.regex.length() && Character.isDigit(this.regex.charAt(i))) {
                i++;
            }
        }
        return i < this.regex.length() && this.regex.charAt(i) == '}';
    }

    private int readNumber() {
        int value = 0;
        while (more() && Character.isDigit(peek())) {
            value = value * 10 + (peek() - '0');
            this.pos++;
        }
        return value;
    }

    private Node parseAtom() {
        char ch = peek();
        this.pos++;
        switch (ch) {
            case '(': {
                Node group = new Node(GROUP);
                if (this.pos + 1 < this.regex.length() && peek() == '?' && this.regex.charAt(this.pos + 1) == ':') {
                    this.pos += 2;
                } else {
                    group.group = this.groupCount++;
                }
                group.child = parseAlternation();
                if (!more() || peek() != ')') {
                    throw new IllegalArgumentException("Missing ) in " + this.regex);
                }
                this.pos++;
                return group;
            }
            case '[':
                return parseClass();
            case '.':
                return new Node(ANY);
            case '^':
                return new Node(BOL);
            case '$':
                return new Node(EOL);
            case '\\':
                return parseEscape(false);
            default:
                return literal(ch);
        }
    }

    private static Node literal(char ch) {
        Node n = new Node(CHAR);
        n.c = ch;
        return n;
    }

    // After a backslash. Inside a class, \b is a backspace and the boundaries do not exist.
    private Node parseEscape(boolean inClass) {
        if (!more()) {
            throw new IllegalArgumentException("Trailing \\ in " + this.regex);
        }
        char ch = peek();
        this.pos++;
        switch (ch) {
            case 'd':
            case 'D':
                return shorthand("09", ch == 'D');
            case 'w':
            case 'W':
                return shorthand("azAZ09__", ch == 'W');
            case 's':
            case 'S':
                return shorthand("  \t\t\n\n\r\r\f\f\u000b\u000b", ch == 'S');
            case 'b':
                return inClass ? literal('\b') : new Node(WORD_BOUNDARY);
            case 'B':
                return inClass ? literal('B') : new Node(NOT_WORD_BOUNDARY);
            case 'n':
                return literal('\n');
            case 't':
                return literal('\t');
            case 'r':
                return literal('\r');
            case 'f':
                return literal('\f');
            case 'x':
                return literal((char) readHex(2));
            case 'u':
                return literal((char) readHex(4));
            default:
                return literal(ch);
        }
    }

    private int readHex(int digits) {
        if (this.pos + digits > this.regex.length()) {
            throw new IllegalArgumentException("Bad escape in " + this.regex);
        }
        int value = Integer.parseInt(this.regex.substring(this.pos, this.pos + digits), 16);
        this.pos += digits;
        return value;
    }

    // pairs: a string of (lo, hi) character pairs
    private static Node shorthand(String pairs, boolean negated) {
        Node n = new Node(CLASS);
        n.negated = negated;
        n.items = new Vector();
        for (int i = 0; i < pairs.length(); i += 2) {
            n.items.addElement(new int[]{pairs.charAt(i), pairs.charAt(i + 1)});
        }
        return n;
    }

    private Node parseClass() {
        Node n = new Node(CLASS);
        n.items = new Vector();
        if (more() && peek() == '^') {
            n.negated = true;
            this.pos++;
        }
        boolean first = true;
        while (more() && (peek() != ']' || first)) {
            first = false;
            char lo = peek();
            this.pos++;
            if (lo == '\\') {
                Node escaped = parseEscape(true);
                if (escaped.type == CLASS) {
                    n.items.addElement(escaped);
                    continue;
                }
                lo = escaped.c;
            }
            char hi = lo;
            if (this.pos + 1 < this.regex.length() && peek() == '-' && this.regex.charAt(this.pos + 1) != ']') {
                this.pos++;
                hi = peek();
                this.pos++;
                if (hi == '\\') {
                    hi = parseEscape(true).c;
                }
            }
            n.items.addElement(new int[]{lo, hi});
        }
        if (!more()) {
            throw new IllegalArgumentException("Missing ] in " + this.regex);
        }
        this.pos++;
        return n;
    }

    // ---------------------------------------------------------------------------------------------
    // Compiler: the parse tree becomes a chain of nodes, each continuing with next
    // ---------------------------------------------------------------------------------------------

    private Node compile(Node tree, Node next) {
        switch (tree.type) {
            case SEQ:
                for (int i = tree.items.size() - 1; i >= 0; i--) {
                    next = compile((Node) tree.items.elementAt(i), next);
                }
                return next;
            case ALT: {
                Node alt = new Node(ALT);
                alt.branches = new Node[tree.items.size()];
                for (int i = 0; i < alt.branches.length; i++) {
                    alt.branches[i] = compile((Node) tree.items.elementAt(i), next);
                }
                return alt;
            }
            case GROUP: {
                if (tree.group < 0) {
                    return compile(tree.child, next);
                }
                Node open = new Node(OPEN);
                Node close = new Node(CLOSE);
                open.group = tree.group;
                close.group = tree.group;
                close.next = next;
                open.next = compile(tree.child, close);
                return open;
            }
            case REPEAT: {
                Node loop = new Node(LOOP);
                loop.id = this.loopCount++;
                loop.min = tree.min;
                loop.max = tree.max;
                loop.greedy = tree.greedy;
                loop.next = next;
                int childType = tree.child.type;
                if (childType == CHAR || childType == ANY || childType == CLASS) {
                    loop.single = tree.child;
                } else {
                    Node tail = new Node(TAIL);
                    tail.loop = loop;
                    loop.body = compile(tree.child, tail);
                }
                return loop;
            }
            default: {
                Node copy = new Node(tree.type);
                copy.c = tree.c;
                copy.negated = tree.negated;
                copy.items = tree.items;
                copy.next = next;
                return copy;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Matcher
    // ---------------------------------------------------------------------------------------------

    private boolean matchesChar(Node n, int i) {
        if (i >= this.length) {
            return false;
        }
        char ch = this.input.charAt(i);
        if (n.type == CHAR) {
            return ch == n.c;
        }
        if (n.type == ANY) {
            return ch != '\n';
        }
        return inClass(n, ch);
    }

    private static boolean inClass(Node n, char ch) {
        boolean found = false;
        for (int k = 0; k < n.items.size() && !found; k++) {
            Object item = n.items.elementAt(k);
            if (item instanceof Node) {
                found = inClass((Node) item, ch);
            } else {
                int[] range = (int[]) item;
                found = ch >= range[0] && ch <= range[1];
            }
        }
        return found != n.negated;
    }

    private boolean isWordChar(int i) {
        if (i < 0 || i >= this.length) {
            return false;
        }
        char ch = this.input.charAt(i);
        return ch == '_' || (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    private boolean match(Node n, int i) {
        while (true) {
            switch (n.type) {
                case ACCEPT:
                    this.matchEnd = i;
                    return true;
                case CHAR:
                case ANY:
                case CLASS:
                    if (!matchesChar(n, i)) {
                        return false;
                    }
                    i++;
                    n = n.next;
                    continue;
                case BOL:
                    if (i != 0) {
                        return false;
                    }
                    n = n.next;
                    continue;
                case EOL:
                    if (i != this.length) {
                        return false;
                    }
                    n = n.next;
                    continue;
                case WORD_BOUNDARY:
                case NOT_WORD_BOUNDARY:
                    if ((isWordChar(i - 1) != isWordChar(i)) != (n.type == WORD_BOUNDARY)) {
                        return false;
                    }
                    n = n.next;
                    continue;
                case ALT:
                    for (int b = 0; b < n.branches.length; b++) {
                        if (match(n.branches[b], i)) {
                            return true;
                        }
                    }
                    return false;
                case OPEN: {
                    int oldStart = this.starts[n.group];
                    int oldEnd = this.ends[n.group];
                    this.starts[n.group] = i;
                    if (match(n.next, i)) {
                        return true;
                    }
                    this.starts[n.group] = oldStart;
                    this.ends[n.group] = oldEnd;
                    return false;
                }
                case CLOSE: {
                    int oldEnd = this.ends[n.group];
                    this.ends[n.group] = i;
                    if (match(n.next, i)) {
                        return true;
                    }
                    this.ends[n.group] = oldEnd;
                    return false;
                }
                case LOOP:
                    if (n.single != null) {
                        return matchSingleLoop(n, i);
                    } else {
                        int oldCount = this.loopCounts[n.id];
                        int oldStart = this.loopStarts[n.id];
                        this.loopCounts[n.id] = 0;
                        this.loopStarts[n.id] = -1;
                        boolean matched = iterate(n, i);
                        this.loopCounts[n.id] = oldCount;
                        this.loopStarts[n.id] = oldStart;
                        return matched;
                    }
                case TAIL: {
                    Node loop = n.loop;
                    if (i == this.loopStarts[loop.id]) {
                        // an empty iteration: any further ones would be empty too
                        return match(loop.next, i);
                    }
                    this.loopCounts[loop.id]++;
                    boolean matched = iterate(loop, i);
                    this.loopCounts[loop.id]--;
                    return matched;
                }
                default:
                    throw new IllegalStateException();
            }
        }
    }

    // One more iteration of the loop's body, or leave the loop, in the order the quantifier prefers.
    private boolean iterate(Node loop, int i) {
        int count = this.loopCounts[loop.id];
        boolean mayLeave = count >= loop.min;
        boolean mayRepeat = count < loop.max;
        if (!loop.greedy && mayLeave && match(loop.next, i)) {
            return true;
        }
        if (mayRepeat) {
            int oldStart = this.loopStarts[loop.id];
            this.loopStarts[loop.id] = i;
            if (match(loop.body, i)) {
                return true;
            }
            this.loopStarts[loop.id] = oldStart;
        }
        return loop.greedy && mayLeave && match(loop.next, i);
    }

    // A quantified single character: count the run once, then try the continuation from each length.
    private boolean matchSingleLoop(Node loop, int i) {
        int run = 0;
        while (run < loop.max && matchesChar(loop.single, i + run)) {
            run++;
        }
        if (run < loop.min) {
            return false;
        }
        if (loop.greedy) {
            for (int k = run; k >= loop.min; k--) {
                if (match(loop.next, i + k)) {
                    return true;
                }
            }
        } else {
            for (int k = loop.min; k <= run; k++) {
                if (match(loop.next, i + k)) {
                    return true;
                }
            }
        }
        return false;
    }
}
