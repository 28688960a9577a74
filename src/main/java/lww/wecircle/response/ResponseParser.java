/*
 * Turns a JSON reply into a SparseArray keyed by the reply's code. The reply is first parsed as an
 * AjaxResponse envelope whose data is a String. After that, type decides whether the data is
 * returned raw or parsed into an object.
 */
package lww.wecircle.response;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.lang.reflect.Type;

import lww.wecircle.net.AjaxResponse;

public class ResponseParser
{

    private Type type;

    public ResponseParser(Type type)
    {
        this.type = type;
    }

    public SparseArray<Object> parseResponse(String result)
    {
        SparseArray<Object> out = new SparseArray<Object>();
        try
        {
            AjaxResponse res = JSON.parseObject(result, new ParameterizedTypeImpl(new Type[]{String.class}, null, AjaxResponse.class));
            int id = res.getCode();
            String msg = res.getMsg();
            if(type == String.class)
            {
                // For the String type, the message goes at the code and the raw data at code plus
                // one. For example, code 0 gives the message at key 0 and the data at key 1.
                out.put(id, msg);
                out.put(id + 1, res.getData());
            } else
            {
                // A non-zero code stores only the message, and the data is not parsed.
                if(id != 0)
                {
                    out.put(id, msg);
                } else
                {
                    try
                    {
                        out.put(id, JSON.parseObject((String) res.getData(), type));
                    } catch(Exception err)
                    {
                        // If the data fails to parse into type, the message takes its place under
                        // the same key.
                        out.put(id, msg);
                    }
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            // Any failure of the envelope parse produces a single entry at key -1 holding the
            // exception text.
            out.put(-1, "exception : " + e.toString());
        }
        return out;
    }

}
