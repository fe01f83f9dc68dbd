package med.procura.mcor_android.util;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * Keeps at most size items, the oldest dropped when one more is added. There is one store per
 * key, shared by every caller in the process, and its items are kept in the app's private storage
 * under that key, so they come back when the app starts anew.
 */
public class LimitedDataList<T extends Serializable> {

	private static final HashMap<String, LimitedDataList<?>> instances = new HashMap<>();

	private int size;
	private String key;
	private Context context;
	private Vector<T> itens;

	@SuppressWarnings("unchecked")
	public static synchronized <T extends Serializable> LimitedDataList<T> getInstance(int size, String key, ContextWrapper context) {
		LimitedDataList<T> list = (LimitedDataList<T>) instances.get(key);
		if (list == null) {
			list = new LimitedDataList<>(size, key, context.getApplicationContext());
			instances.put(key, list);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private LimitedDataList(int size, String key, Context context) {
		this.size = size;
		this.key = key;
		this.context = context;
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
			itens = (Vector<T>) in.readObject();
		} catch (Exception e) {
			// Nothing stored yet under this key.
			itens = new Vector<>();
		}
	}

	public Vector<T> getItens() {
		return itens;
	}

	public synchronized void add(T item) {
		itens.add(item);
		while (itens.size() > size) {
			itens.remove(0);
		}
		save();
	}

	public synchronized void remove(int index) {
		itens.remove(index);
		save();
	}

	public synchronized void clear() {
		itens.clear();
		save();
	}

	private void save() {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
			out.writeObject(itens);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
