package com.nornetec.flamenco.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.arielle.util.Pair;
import com.nornetec.flamenco.observable.Func0;
import com.nornetec.flamenco.observable.Func1;

import java.io.Closeable;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JavaUtil
{
	/**
	 * Locale.ROOT keeps the formatted digits and separators the same on every device, whatever the
	 * user's locale.
	 */
	private static final NumberFormat nf = NumberFormat.getNumberInstance(Locale.ROOT);

	/**
	 * Throws NullPointerException with the given message when the argument is null; otherwise does
	 * nothing.
	 */
	public static void checkNotNull(Object argument, String message)
	{
		if (argument == null)
		{
			throw new NullPointerException(message);
		}
	}

	/**
	 * Despite the name, this also rejects whitespace-only text, because isEmpty trims. The
	 * exception is NullPointerException even for a non-null blank string.
	 */
	public static void checkStringNullOrEmpty(String text, String message)
	{
		if (isEmpty(text))
		{
			throw new NullPointerException(message);
		}
	}
	/**
	 * True for null, "" and whitespace-only strings such as "  \t".
	 */
	public static boolean isEmpty(String text)
	{
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Null in gives null out. Otherwise the result has the same length and order as the input.
	 */
	public static Integer[] boxIntArray(int[] array)
	{
		if (array == null)
		{
			return null;
		}
		Integer[] boxed = new Integer[array.length];
		for (int i = 0; i < array.length; i++)
		{
			boxed[i] = array[i];
		}
		return boxed;
	}

	/**
	 * Null elements become 0 in the result. For example, {1, null, 3} gives {1, 0, 3}, so a null
	 * cannot be told apart from a real zero afterwards.
	 */
	public static int[] unboxIntArray(Integer[] array)
	{
		if (array == null)
		{
			return null;
		}
		int[] unboxed = new int[array.length];
		for(int i=0; i<array.length; i++)
		{
			if (array[i] != null)
			{
				unboxed[i] = array[i];
			}
		}
		return unboxed;
	}

	/**
	 * Same rule as unboxIntArray: null entries become 0. The list is read by index, so a linked
	 * list costs quadratic time.
	 */
	public static int[] unboxIntList(List<Integer> ints)
	{
		if (ints == null)
		{
			return null;
		}
		int[] unboxed = new int[ints.size()];
		for (int i=0; i<ints.size(); i++)
		{
			Integer value = ints.get(i);
			if (value != null)
			{
				unboxed[i] = value;
			}
		}
		return unboxed;
	}

	/**
	 * A tree is flat when no key has children. An empty map counts as flat. A null child list
	 * throws NullPointerException.
	 */
	public static <T,R> boolean isTreeFlat(Map<T,List<R>> results)
	{
		checkNotNull(results, "Tree cannot be null");
		for(List<R> children : results.values())
		{
			if (children.size() > 0)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * A null array gives false, but an empty array gives true, since no element differs from the
	 * value.
	 */
	public static boolean all(boolean[] bools, boolean value)
	{
		if (bools == null)
		{
			return false;
		}

		for(boolean b : bools)
		{
			if (b != value)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Throws IllegalStateException rather than IllegalArgumentException, so callers catching
	 * argument errors will not see it.
	 */
	public static void checkTrue(boolean arg, String message)
	{
		if (!arg)
		{
			throw new IllegalStateException(message);
		}
	}

	public static void checkFalse(boolean arg, String message)
	{
		checkTrue(!arg, message);
	}

	/**
	 * False for a null array, an empty array, or one holding only nulls.
	 */
	public static boolean containsNonNull(Object[] objects)
	{
		if (objects == null)
		{
			return false;
		}
		for(Object obj : objects)
		{
			if (obj != null)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A reimplementation of Java 8 Map.computeIfAbsent.
	 */
	public static <K,V> V computeIfAbsent(Map<K,V> map, K key, Func1<? super K,? extends V> constructor)
	{
		// A null result from the constructor is returned but not stored. The constructor then runs
		// again on the next call for the same key.
		checkNotNull(constructor, "Mapping function cannot be null");
		// A key mapped to null is treated the same as an absent key.
		V value = map.get(key);
		if (value == null)
		{
			value = constructor.call(key);
			if (value != null)
			{
				map.put(key, value);
			}
		}
		return value;
	}

	/**
	 * Returns the thread-local value, creating and storing it first when it is not set.
	 *
	 * @param <V> The type of the thread-local value
	 */
	public static <V> V computeIfAbsent(ThreadLocal<V> local, Func0<? extends V> constructor)
	{
		// As with the map version, a null result is not stored, so the constructor runs again next
		// time.
		checkNotNull(constructor, "Constructor function cannot be null");
		V value = local.get();
		if (value == null)
		{
			value = constructor.call();
			if (value != null)
			{
				local.set(value);
			}
		}
		return value;
	}

	@SafeVarargs
	public static <T> ArrayList<T> arrayToList(T... args)
	{
		// A null varargs array gives null. A call with no arguments gives an empty list.
		if (args == null)
		{
			return null;
		}
		ArrayList<T> list = new ArrayList<>();
		Collections.addAll(list, args);
		return list;
	}

	/**
	 * Nulls sort before any string, and two nulls are equal. Non-null strings compare
	 * case-insensitively, so "abc" and "ABC" give 0.
	 */
	public static int compare(@Nullable String s1, @Nullable String s2)
	{
		if(s1 == null && s2 == null)
		{
			return 0;
		}
		else if (s1 == null)
		{
			return -1;
		}
		else if (s2 == null)
		{
			return 1;
		}
		return s1.compareToIgnoreCase(s2);
	}

	/**
	 * Utility method for closing any {@link Closeable}. (Avoids try-except clutter where needed)
	 */
	public static void close(@Nullable Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (IOException e)
			{
				// The IOException is dropped on purpose, so callers can close in a finally block
				// without a nested try. Runtime exceptions still propagate.
				return;
			}
		}
	}

	public static List<String> toStringList(List<Double> doubles)
	{
		if (doubles == null)
		{
			return null;
		}
		List<String> strings = new ArrayList<>();
		for(Double d : doubles)
		{
			// An element that fails to format is kept as "", so the output list always has the
			// same size and order as the input.
			String s = "";
			try
			{
				// A null element makes format throw; it is caught and becomes "".
				s = nf.format(d);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			strings.add(s);
		}
		return strings;
	}

	/**
	 * Remove all null elements from a list-type object.
	 *
	 * @param items The list-type object to prune
	 * @param <S>   The list-type to use to allow chaining method calls
	 * @return Returns the pruned object
	 */
	public static <S extends Iterable<?>> S removeNullElements(S items)
	{
		// Requires an iterator that supports remove; an unmodifiable or fixed-size list such as
		// Arrays.asList throws UnsupportedOperationException here.
		Iterator it = items.iterator();
		while (it.hasNext())
		{
			if (it.next() == null)
			{
				it.remove();
			}
		}
		return items;
	}

	/**
	 * A simple indirect call to {@link java.util.Collection#toArray(T[])}
	 *
	 * @param collection The collection to unbox into the array
	 * @return Returns the array object
	 */
	public static String[] unboxStringList(List<String> collection)
	{
		// The array is sized up front, so toArray fills it and returns this same array.
		return collection.toArray(new String[collection.size()]);
	}

	//region LINQ-like collections functions

	/**
	 * A LINQ-like function to determine if all elements in a sequence match a predicate.
	 *
	 * @param list      The collection to predicate
	 * @param predicate The callable predicate function
	 * @param <T>       The type of element in the collection
	 * @return Returns true when each element in the collection evaluates true
	 */
	public static <T> boolean all(@Nullable T[] list, @NonNull Func1<T, Boolean> predicate)
	{
		// A null array gives false, but an empty array gives true.
		if (list == null)
		{
			return false;
		}
		for (T item : list)
		{
			// A predicate returning a null Boolean throws NullPointerException when unboxed.
			if (!predicate.call(item))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * A LINQ-like function to determine if all elements in a sequence match a predicate.
	 *
	 * @param list      The collection to predicate
	 * @param predicate The callable predicate function
	 * @param <T>       The type of element in the collection
	 * @return Returns true when each element in the collection evaluates true
	 */
	public static <T> boolean all(@Nullable Iterable<T> list, @NonNull Func1<T, Boolean> predicate)
	{
		// A null sequence gives false, but an empty one gives true.
		if (list == null)
		{
			return false;
		}
		for (T item : list)
		{
			if (!predicate.call(item))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * A LINQ-like function to determine if any elements in a sequence match a predicate.
	 *
	 * @param list      The list to apply the predicate to.
	 * @param predicate The callable predicate function
	 * @param <T>       The type of element in the collection
	 * @return Returns 'true' if any element in the sequence satisfies the condition and 'false' otherwise
	 */
	public static <T> boolean any(@Nullable T[] list, @NonNull Func1<T, Boolean> predicate)
	{
		// False for a null or empty array. Stops at the first match.
		if (list == null)
		{
			return false;
		}
		for (T item : list)
		{
			if (predicate.call(item))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Iterable form of any. False for null or empty input, and stops at the first match.
	 */
	public static <T> boolean any(@Nullable Iterable<T> list, @NonNull Func1<T, Boolean> predicate)
	{
		if (list == null)
		{
			return false;
		}
		for (T item : list)
		{
			if (predicate.call(item))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A LINQ-like function to determine if no elements in a sequence match a predicate.
	 *
	 * @param list      The collection to apply the predicate to
	 * @param predicate The callable predicate function
	 * @param <T>       The type of element in the collection
	 * @return Returns 'true' if there is no element in the list that satisfies the predicate and 'false' otherwise
	 */
	public static <T> boolean none(T[] list, @NonNull Func1<T, Boolean> predicate)
	{
		// A null array counts as having no matches, so this returns true.
		return !any(list, predicate);
	}

	/**
	 * A LINQ-like function to determine if no elements in a sequence match a predicate.
	 *
	 * @param list      The collection to apply the predicate to
	 * @param predicate The callable predicate function
	 * @param <T>       The type of element in the collection
	 * @return Returns 'true' if there is no element in the list that satisfies the predicate and 'false' otherwise
	 */
	public static <T> boolean none(@Nullable Iterable<T> list, @NonNull Func1<T, Boolean> predicate)
	{
		// A null sequence gives true, as in the array version.
		return !any(list, predicate);
	}

	/**
	 * A LINQ-like function to return the first element in a sequence satisfying a condition.
	 *
	 * @param list      The list to apply the predicate to.
	 * @param predicate The callable predicate function
	 * @param <T>       The type of element in the collection
	 * @return Returns the first element in the sequence satisfying the condition and 'null' otherwise
	 */
	@Nullable
	public static <T> T first(@Nullable Iterable<T> list, @NonNull Func1<T, Boolean> predicate)
	{
		// A null return is ambiguous: it can mean no match, a null list, or a matching element
		// that is itself null.
		if (list == null)
		{
			return null;
		}
		for (T element : list)
		{
			if (predicate.call(element))
			{
				return element;
			}
		}
		return null;
	}

	/**
	 * A LINQ-like function to return the first element in a sequence satisfying a condition.
	 *
	 * @param list      The list to apply the predicate to.
	 * @param predicate The callable predicate function
	 * @param <T>       The type of element in the collection
	 * @return Returns the first element in the sequence satisfying the condition and 'null' otherwise
	 */
	@Nullable
	public static <T> T first(@Nullable T[] list, @NonNull Func1<T, Boolean> predicate)
	{
		if (list == null)
		{
			return null;
		}
		for (T element : list)
		{
			if (predicate.call(element))
			{
				return element;
			}
		}
		return null;
	}

	/**
	 * Returns the index of the first match, or -1 when nothing matches or the list is null.
	 */
	public static <T> int indexOfFirst(@Nullable List<T> list, @NonNull Func1<T, Boolean> predicate)
	{
		if (list == null)
		{
			return -1;
		}
		for (int i = 0; i < list.size(); i++)
		{
			T element = list.get(i);
			if (predicate.call(element))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Array form of indexOfFirst. Returns -1 for a null array or when nothing matches.
	 */
	public static <T> int indexOfFirst(@Nullable T[] list, @NonNull Func1<T, Boolean> predicate)
	{
		if (list == null)
		{
			return -1;
		}
		for (int i = 0; i < list.length; i++)
		{
			T element = list[i];
			if (predicate.call(element))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first match together with its index. With no match or a null list the pair is
	 * (null, -1), so check the index rather than the element.
	 */
	public static <T> Pair<T,Integer> firstWithIndex(@Nullable List<T> list, @NonNull Func1<T, Boolean> predicate)
	{
		if (list == null)
		{
			return Pair.create(null, -1);
		}
		for (int i = 0; i < list.size(); i++)
		{
			T element = list.get(i);
			if (predicate.call(element))
			{
				return Pair.create(element, i);
			}
		}
		return Pair.create(null, -1);
	}

	/**
	 * Array form of firstWithIndex. With no match or a null array the pair is (null, -1).
	 */
	public static <T> Pair<T,Integer> firstWithIndex(@Nullable T[] list, @NonNull Func1<T, Boolean> predicate)
	{
		if (list == null)
		{
			return Pair.create(null, -1);
		}
		for (int i = 0; i < list.length; i++)
		{
			T element = list[i];
			if (predicate.call(element))
			{
				return Pair.create(element, i);
			}
		}
		return Pair.create(null, -1);
	}

	/**
	 * Throws unless exactly one element matches. The whole sequence is scanned up to a second
	 * match, so the predicate may run on every element.
	 */
	public static <T> T single(@NonNull Iterable<T> list, @NonNull Func1<T, Boolean> predicate) throws Exception
	{
		boolean flag = false;
		T result = null;
		for(T element : list)
		{
			if (predicate.call(element))
			{
				if (flag)
				{
					throw new RuntimeException("Found more than one element in list that matches predicate");
				}
				flag = true;
				result = element;
			}
		}
		if (!flag)
		{
			throw new RuntimeException("Found no element in list that matches predicate");
		}
		return result;
	}

	/**
	 * Array form of single: throws unless exactly one element matches. A null array throws
	 * NullPointerException.
	 */
	public static <T> T single(@NonNull T[] list, @NonNull Func1<T, Boolean> predicate) throws Exception
	{
		boolean flag = false;
		T result = null;
		for(T element : list)
		{
			if (predicate.call(element))
			{
				if (flag)
				{
					throw new RuntimeException("Found more than one element in list that matches predicate");
				}
				flag = true;
				result = element;
			}
		}
		if (!flag)
		{
			throw new RuntimeException("Found no element in list that matches predicate");
		}
		return result;
	}

	/**
	 * A null sequence counts as zero matches.
	 */
	public static <T> int count(@Nullable Iterable<T> list, @NonNull Func1<T, Boolean> predicate)
	{
		if (list == null)
		{
			return 0;
		}
		int count = 0;
		for(T element : list)
		{
			if (predicate.call(element))
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Array form of count. A null array counts as zero matches.
	 */
	public static <T> int count(@Nullable T[] list, @NonNull Func1<T, Boolean> predicate)
	{
		if (list == null)
		{
			return 0;
		}
		int count = 0;
		for(T element : list)
		{
			if (predicate.call(element))
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Remove all the elements matching the predicate from an collection.
	 *
	 * @param collection The collection to remove the elements from
	 * @param predicate  The predicate to filter against
	 */
	public static <T> void removeIf(@NonNull Iterable<T> collection, @NonNull Func1<T, Boolean> predicate)
	{
		// Needs an iterator that supports remove. The predicate sees each element exactly once, in
		// iteration order.
		Iterator<T> iterator = collection.iterator();
		while(iterator.hasNext())
		{
			if (predicate.call(iterator.next()))
			{
				iterator.remove();
			}
		}
	}

	/**
	 * A LINQ-like function to return a collection of only elements satisfying a condition.
	 *
	 * @param list      The list to apply the predicate to.
	 * @param predicate The callable predicate function
	 * @param <T>       The type of element in the collection
	 * @return Returns the filtered collection
	 */
	@NonNull
	public static <T> List<T> filter(@NonNull Iterable<T> list, @NonNull Func1<T, Boolean> predicate)
	{
		// Always returns a new list, even when every element matches.
		List<T> filteredList = new ArrayList<>();
		for (T element : list)
		{
			if (predicate.call(element))
			{
				filteredList.add(element);
			}
		}
		return filteredList;
	}

	/**
	 * Pattern-based helper method to concatenate a series of collections into one new collection.
	 *
	 * @param collections The collections to join
	 * @param <T>         The type of the collection elements
	 * @return Returns the concatenated collection
	 */
	@SafeVarargs
	public static <T> List<T> concat(Collection<T>... collections)
	{
		// A null varargs array gives null. A null collection among the arguments throws
		// NullPointerException.
		if (collections == null)
		{
			return null;
		}
		List<T> list = new ArrayList<>();
		for (Collection<T> collection : collections)
		{
			list.addAll(collection);
		}
		return list;
	}

	/**
	 * A LINQ-like function that returns the element within a collection that has the maximal value
	 * for a given function.
	 *
	 * @return Returns the maximum element or {@code null} when the collection is empty
	 */
	@Nullable
	public static <T, R extends Comparable<R>> T maxBy(@NonNull Iterable<T> collection, @NonNull Func1<T, R> map)
	{
		// Elements are mapped once each. On ties the earliest element wins, since only a strictly
		// greater value replaces it. A null mapped value throws.
		Iterator<T> iterator = collection.iterator();
		if (!iterator.hasNext())
		{
			return null;
		}

		T element = iterator.next();
		R maxValue = map.call(element);

		while (iterator.hasNext())
		{
			T next = iterator.next();
			R nextValue = map.call(next);
			if (maxValue.compareTo(nextValue) < 0)
			{
				element = next;
				maxValue = nextValue;
			}
		}

		return element;
	}

	/**
	 * A LINQ-like function that returns the element within a collection that has the minimal value
	 * for a given function.
	 *
	 * @return Returns the minimal element or {@code null} when the collection is empty
	 */
	@Nullable
	public static <T, R extends Comparable<R>> T minBy(@NonNull Iterable<T> collection, @NonNull Func1<T, R> map)
	{
		// On ties the earliest element wins, since only a strictly smaller value replaces it.
		Iterator<T> iterator = collection.iterator();
		if (!iterator.hasNext())
		{
			return null;
		}

		T element = iterator.next();
		R minValue = map.call(element);

		while (iterator.hasNext())
		{
			T next = iterator.next();
			R nextValue = map.call(next);
			if (minValue.compareTo(nextValue) > 0)
			{
				element = next;
				minValue = nextValue;
			}
		}

		return element;
	}

	//endregion

	//region Kotlin-like utility shims for mimic language features not present in Java

	@SafeVarargs
	public static <T> ArrayList<T> arrayListOf(T... elements)
	{
		// Unlike arrayToList, a null varargs array throws NullPointerException here.
		ArrayList<T> list = new ArrayList<>();
		Collections.addAll(list, elements);
		return list;
	}

	@SafeVarargs
	public static <T> List<T> listOf(T... elements)
	{
		// Returns a mutable ArrayList. A null varargs array throws NullPointerException.
		ArrayList<T> list = new ArrayList<>();
		Collections.addAll(list, elements);
		return list;
	}

	@SafeVarargs
	public static <T> T[] arrayOf(T... elements)
	{
		// Returns the varargs array itself, so changes to it are seen by whoever passed an
		// explicit array.
		return elements;
	}

	public static boolean isNull(Object obj)
	{
		return obj == null;
	}

	public static boolean nonNull(Object obj)
	{
		return obj != null;
	}

	/**
	 * A simple utility method to coalesce a value to return a default value if null.
	 * @param value The value to check, returned if it is not null.
	 * @param defaultValue Default value, this is what will be returned if the value to check is null.
	 */
	public static <R> R valueOrDefault(R value,R defaultValue)
	{
		if (value == null)
		{
			return defaultValue;
		}
		else
		{
			return value;
		}
	}
	//endregion

}
