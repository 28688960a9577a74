/*
 * Builds a copy of the expression list with its first 28 items moved to the end; for example, 30
 * items give the order 28, 29, then 0 through 27. A list shorter than 28 throws
 * IndexOutOfBoundsException.
 */
package lww.wecircle.circlechat;

import java.util.ArrayList;
import java.util.List;

public class ExpressionReorder {
    public List<ExpressionItem> items = new ArrayList<>();
    public ExpressionReorder(List<ExpressionItem> expressions){

        for (int i=28;i<expressions.size();i++)
        {
            items.add(expressions.get(i));
        }
        for (int i=0;i<28;i++)
        {
            items.add(expressions.get(i));
        }

    }
}
