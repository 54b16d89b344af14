/*
 * Handlers for String targets. Each converts data.getTarget() with toString() and arguments with
 * stringValue() or intValue(), then delegates to the matching String method. Handlers that take
 * arguments pick an overload by argument count. On an unexpected count they return a neutral
 * result: false, -1, an empty list, or the target string unchanged. Index arguments go straight to
 * String: substring throws on out-of-range values, while indexOf and startsWith tolerate them.
 */
package priv.seventeen.artist.arcartx.shimmer.callable.function.object;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;

public class TextObjectFunction {
    @ShimmerInvokeHandler(value = "contains",target = String.class)
    public static boolean contains(InvocationData data){
        // contains is a plain, case-sensitive substring test.
        if (data.size()==1) return  (data.getTarget().toString()).contains(data.get(0).stringValue());
        return false;
    }
    @ShimmerInvokeHandler(value = "equals",target = String.class)
    public static boolean equals(InvocationData data){
        if (data.size()==1) return data.getTarget().toString().equals(data.get(0).stringValue());
        return false;
    }
    @ShimmerInvokeHandler(value = "equalsIgnoreCase",target = String.class)
    public static boolean equalsIgnoreCase(InvocationData data){
        if (data.size()==1) return data.getTarget().toString().equalsIgnoreCase(data.get(0).stringValue());
        return false;
    }
    @ShimmerInvokeHandler(value = "endsWith",target = String.class)
    public static boolean endsWith(InvocationData data){
        if (data.size()==1) return data.getTarget().toString().endsWith(data.get(0).stringValue());
        return false;
    }
    @ShimmerInvokeHandler(value = "startsWith",target = String.class)
    public static boolean startsWith(InvocationData data){
        if (data.size()==1) return data.getTarget().toString().startsWith(data.get(0).stringValue());
        // With two arguments, argument 1 is the offset where the prefix must begin:
        // "abcd".startsWith("cd", 2) is true.
        if (data.size()==2) return data.getTarget().toString().startsWith(data.get(0).stringValue(), data.get(1).intValue());
        return false;
    }
    @ShimmerInvokeHandler(value = "toLowerCase",target = String.class)
    public static String toLowerCase(InvocationData data){return data.getTarget().toString().toLowerCase(Locale.ROOT);}
    @ShimmerInvokeHandler(value = "toUpperCase",target = String.class)
    public static String toUpperCase(InvocationData data){return data.getTarget().toString().toUpperCase(Locale.ROOT);}
    @ShimmerInvokeHandler(value = "replace",target = String.class)
    public static String replace(InvocationData data){
        // replace treats argument 0 literally and replaces every occurrence. A null second
        // argument makes the replacement empty, so "a-b-c" with "-" and null gives "abc".
        if (data.size()==2) return data.getTarget().toString().replace(data.get(0).stringValue(), data.get(1)!=null?data.get(1).stringValue():"");
        return data.getTarget().toString();
    }
    @ShimmerInvokeHandler(value = "replaceAll",target = String.class)
    public static String replaceAll(InvocationData data){
        // replaceAll here and replaceFirst below read argument 0 as a regular expression and
        // argument 1 as a replacement where $ and \ are special. So the pattern "." matches every
        // character, not only the dot.
        if (data.size()==2) return data.getTarget().toString().replaceAll(data.get(0).stringValue(), data.get(1)!=null?data.get(1).stringValue():"");
        return data.getTarget().toString();
    }
    @ShimmerInvokeHandler(value = "replaceFirst",target = String.class)
    public static String replaceFirst(InvocationData data){
        if (data.size()==2) return data.getTarget().toString().replaceFirst(data.get(0).stringValue(), data.get(1)!=null?data.get(1).stringValue():"");
        return data.getTarget().toString();
    }
    @ShimmerInvokeHandler(value = "split",target = String.class)
    public static List<String> split(InvocationData data){
        if (data.size()==1){
            // Argument 0 is a regular expression and trailing empty strings are dropped: "a,b,,"
            // split on "," gives [a, b]. The array is copied into an ArrayList so the result can
            // grow.
            String[] parts = data.getTarget().toString().split(data.get(0).stringValue());
            return new ArrayList<>(Arrays.asList(parts));
        }
        if (data.size()==2){
            // Argument 1 is the limit: a positive limit caps the number of parts, so "a,b,c" with
            // 2 gives [a, "b,c"], and a negative limit keeps trailing empty strings.
            String[] parts = data.getTarget().toString().split(data.get(0).stringValue(),data.get(1).intValue());
            return new ArrayList<>(Arrays.asList(parts));
        }
        return new ArrayList<>();
    }
    @ShimmerInvokeHandler(value = "length",target = String.class)
    public static int length(InvocationData data){
        // length counts UTF-16 code units, so a character outside the Basic Multilingual Plane
        // counts as 2.
        return (data.getTarget().toString()).length();
    }
    @ShimmerInvokeHandler(value = "isEmpty",target = String.class)
    public static boolean isEmpty(InvocationData data){return data.getTarget().toString().isEmpty();}
    @ShimmerInvokeHandler(value = "substring",target = String.class)
    public static String substring(InvocationData data){
        if (data.size()==1) return data.getTarget().toString().substring(data.get(0).intValue());
        // Begin is inclusive and end exclusive: "hello" with 1 and 3 gives "el". Indexes out of
        // range throw StringIndexOutOfBoundsException.
        if (data.size()==2) return data.getTarget().toString().substring(data.get(0).intValue(),data.get(1).intValue());
        return data.getTarget().toString();
    }
    @ShimmerInvokeHandler(value = "indexOf",target = String.class)
    public static int indexOf(InvocationData data){
        if (data.size()==1) return data.getTarget().toString().indexOf(data.get(0).stringValue());
        // The second argument is the index to start searching from; lastIndexOf below searches
        // backward from it instead.
        if (data.size()==2) return data.getTarget().toString().indexOf(data.get(0).stringValue(), data.get(1).intValue());
        return -1;
    }
    @ShimmerInvokeHandler(value = "lastIndexOf",target = String.class)
    public static int lastIndexOf(InvocationData data){
        if (data.size()==1) return data.getTarget().toString().lastIndexOf(data.get(0).stringValue());
        if (data.size()==2) return data.getTarget().toString().lastIndexOf(data.get(0).stringValue(), data.get(1).intValue());
        return -1;
    }
}
