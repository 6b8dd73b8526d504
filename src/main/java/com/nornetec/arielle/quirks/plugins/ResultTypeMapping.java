/*
 * Holds a lookup table from workload type and result position keys to result-type names, loaded
 * once from a bundled JSON resource when the class is initialized. Each JSON entry has a key
 * object and a value object whose resultType string is the Java constant name of a ResultType. The
 * entries become an immutable multimap. Forward lookups return the first mapped value or UNKNOWN,
 * while getWorkloadType searches the inverted map to go from a result type back to a single
 * workload type. The ResultType itself is resolved through TestDb each time getResultType is
 * called on a mapping.
 */
package com.nornetec.arielle.quirks.plugins;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.ResultPosition;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.util.JsonUtil;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;

import java.io.InputStream;
import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ResultTypeMapping {

  private static final String MAPPING_RESOURCE_PATH = "/com/nornetec/arielle/quirks/plugins/WorkloadTypeToResultTypeMapping.json";

  private static final Logger log = LoggerFactory.getLogger(ResultTypeMapping.class);

  /**
   * The anonymous subclass keeps the generic element type, so JsonUtil builds MyEntry objects
   * rather than plain maps.
   */
  private static final TypeReference<ImmutableList<MyEntry>> MAPPING_ENTRIES = new TypeReference<ImmutableList<MyEntry>>() { };

  /**
   * As a multimap, one key may hold several values, but forward lookups here read only the first
   * of them.
   */
  static final ImmutableMultimap<ResultTypeMappingKey, ResultTypeMapping> instances;

  static {
    final ImmutableMultimap.Builder<ResultTypeMappingKey, ResultTypeMapping> builder = ImmutableMultimap.builder();
    InputStream in = ResultTypeMapping.class.getResourceAsStream(MAPPING_RESOURCE_PATH);
    for(MyEntry en : JsonUtil.deserializeOrThrow(in, MAPPING_ENTRIES)) {
      // The builder accepts a Map.Entry, which is why MyEntry extends SimpleEntry.
      builder.put(en);
    }
    instances = builder.build();
  }
  private final String resultTypeJavaConstantName;

  @JsonCreator
  private ResultTypeMapping(@JsonProperty("resultType") String resultTypeJavaConstantName) {
    this.resultTypeJavaConstantName = resultTypeJavaConstantName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    ResultTypeMapping that = (ResultTypeMapping) o;

    // Equality rests only on the constant name. This lets getWorkloadType build a probe instance
    // from a ResultType and find every key mapped to it in the inverse map.
    return resultTypeJavaConstantName != null ? resultTypeJavaConstantName
        .equals(that.resultTypeJavaConstantName) : that.resultTypeJavaConstantName == null;

  }

  @Override
  public int hashCode() {
    return resultTypeJavaConstantName != null ? resultTypeJavaConstantName.hashCode() : 0;
  }

  public synchronized static ImmutableCollection<ResultTypeMapping> getAll() {
    return instances.values();
  }

  @Override
  public String toString() {
    return "[" + "resultType=" + resultTypeJavaConstantName + "]";
  }

  public static synchronized ResultType getResultType(final ResultTypeMappingKey key) {
    if(instances.containsKey(key)) {
      return getMapping(key).getResultType();
    }
    else {
      return UnknownResultType.UNKNOWN;
    }
  }

  /**
   * Returns null when the key has no values; getResultType checks containsKey first, so it never
   * receives that null.
   */
  private static ResultTypeMapping getMapping(final ResultTypeMappingKey key) {
    ImmutableCollection<ResultTypeMapping> col = instances.get(key);
    if(col.size() == 0)
      return null;
    else return col.iterator().next();
  }

  public synchronized static ResultTypeMapping find(final ResultTypeMappingKey key) {
    return getMapping(key);
  }

  public static class MyEntry extends AbstractMap.SimpleEntry<ResultTypeMappingKey, ResultTypeMapping> {

    @JsonCreator
    public MyEntry(@JsonProperty("key") ResultTypeMappingKey key, @JsonProperty("value") ResultTypeMapping value) {
      super(key, value);
    }
  }

  @JsonProperty("resultType")
  public String getResultTypeJavaConstantName() {
    return resultTypeJavaConstantName;
  }

  @JsonIgnore
  public ResultType getResultType() {
    return TestDb.getResultTypeByJavaConstantName(resultTypeJavaConstantName);
  }

  public static ResultType getResultType(final WorkloadType workloadType,
                                         final ResultPosition resultPosition) {
    return getResultType(new ResultTypeMappingKey(workloadType, resultPosition));
  }

  @JsonIgnore
  public static WorkloadType getWorkloadType(final ResultType resultType) {
    // With the inverse map, if two keys with different workload types map to the same result type,
    // wts gets two members and an exception is thrown. Two positions of the same workload collapse
    // into one member.
    final ImmutableCollection<ResultTypeMappingKey> keys = instances.inverse().get(
        new ResultTypeMapping(resultType.getJavaConstantName()));

    final Set<WorkloadType> wts = new HashSet<>();
    for (final ResultTypeMappingKey key : keys) {
      wts.add(key.getWorkloadType());
    }

    if (wts.size() > 1) {
      throw new RuntimeException("Can't determine single " + keys);
    } else if (wts.size() == 0) {
      return WorkloadType.UNKNOWN;
    } else {
      return wts.iterator().next();
    }
  }
}
