//脚本变量解析类: exp[id] holds a decimal literal, true/false, plain text, or "$n" for bInt[n]

public final class Variable {

    static int getInt(short id, String[] exp, int[] bInt) {
        String e = exp[id];
        if (e.startsWith("$")) {
            // The text after $ is an index into bInt: with bInt {77}, "$0" gives 77. Any other
            // text must be a decimal literal, or parseInt throws NumberFormatException.
            return bInt[Integer.parseInt(e.substring(1))];
        }
        return Integer.parseInt(e);
    }

    static boolean getBool(short id, String[] exp) {
        // Only the exact text true counts; null or any other text gives false.
        return "true".equals(exp[id]);
    }

    static String getString(short id, String[] exp) {
        return exp[id];
    }

    static short[] getArray(short id, short[][] array) {
        return array[id];
    }
}//class
