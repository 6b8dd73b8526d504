/*
 * Reads test family and result type data from JSON resources for the lookup-table building done in
 * the abstract base class. A static EMPTY instance is built from no previous tables and no
 * families. Family data flows from a resource path to a ByteSource and then through TestDbJsonUtil
 * deserialization; failures are wrapped in a RuntimeException naming the family and then the path.
 * Result type resources are deserialized into a list of result type groups using a mapper obtained
 * from the inherited builder. That mapper is created when the instance is constructed and rebuilt
 * whenever previous indices are set, so it follows the current builder.
 */
package com.nornetec.arielle.model.testdb;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nornetec.arielle.model.testdb.json.TestDbBmTestFamily;
import com.nornetec.arielle.model.testdb.json.TestDbJsonUtil;
import com.nornetec.arielle.model.testdb.json.TestDbResultTypeGroup;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.util.JsonUtil;
import com.nornetec.arielle.util.ResourceUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.io.ByteSource;

public final class TestDbLoaderFromJson extends AbstractTestDbLoader {

    /**
     * Lookup tables built from no previous tables and an empty family set.
     */
    public static final TestDbImpl EMPTY =
            new TestDbLoaderFromJson(null,
                    ImmutableSet.<BenchmarkTestFamily>of()).getTestDbImpl();
        
    public TestDbLoaderFromJson(TestDbImpl oldTestDbLookups,
            ImmutableSet<BenchmarkTestFamily> families) {
        
        super(oldTestDbLookups, families);
    }

    /**
     * An anonymous TypeReference subclass keeps the full generic type
     * ImmutableList<TestDbResultTypeGroup> for Jackson, which a plain class literal cannot
     * express.
     */
    private static final TypeReference<ImmutableList<TestDbResultTypeGroup>> RESULT_TYPE_GROUP_TYPE_REF =
            new TypeReference<ImmutableList<TestDbResultTypeGroup>>() {
            };
    
    private ObjectMapper resultTypeMapper;
    {
        // Instance initializers run after the base constructor returns, so this reads builder as
        // the base constructor left it.
        resultTypeMapper = TestDbJsonUtil.getResultTypeMapper(builder);
    }
    
    @Override
    public void setOldTestDbIndices(TestDbImpl testDbLookups) {
        super.setOldTestDbIndices(testDbLookups);
        // Rebuilt after the base class swaps in the new indices, because the mapper is derived
        // from builder.
        resultTypeMapper = TestDbJsonUtil.getResultTypeMapper(builder);
    }


    @Override
    protected TestDbBmTestFamily readFamilyDataFromResource(
            BenchmarkTestFamily benchmarkTestFamily) {
        
        // The resource path is computed twice, once inside getFamilyDataByteSource and once here
        // for the error message.
        try {
            return getFamilyDataFromResource(
                    getFamilyDataByteSource(benchmarkTestFamily), 
                    getFamilyDataResourcePath(benchmarkTestFamily));
        } catch(Exception exception) {
            // Wraps any failure, including the RuntimeException from getFamilyDataFromResource, so
            // the cause chain names the family first and then the path.
            throw new RuntimeException("Error reading family " + benchmarkTestFamily, 
                    exception);
        }
    }

    /**
     * Returns ResultType data for a resource
     */
    @Override
    public ImmutableList<TestDbResultTypeGroup> getResultTypeDataFromResource(
            String resultTypeResource) {
        
        // Checked before the name is joined into a resource path.
        verifyResourceSyntax(resultTypeResource);

        // Root plus resource name plus ".json"; for a resource named core this gives
        // testDbResultTypesRoot + "core.json".
        String resourcePath = testDbResultTypesRoot + resultTypeResource + ".json";

        log.debug("Loading result types from " + resourcePath);
        try {
            return deserializeResultTypes(ResourceUtil.getByteSource(resourcePath));
        } catch (Exception e) {
            throw new RuntimeException(
                    "Error reading ResultType data from TestDb resource file: " + resourcePath, e);
        }
    }

    private ImmutableList<TestDbResultTypeGroup > deserializeResultTypes(ByteSource byteSource) {
        return JsonUtil.deserialize(resultTypeMapper, RESULT_TYPE_GROUP_TYPE_REF, byteSource);
    }

    /**
     * The resourcePath argument is used only in the error message; reading goes through
     * byteSource.
     */
    protected TestDbBmTestFamily getFamilyDataFromResource(ByteSource byteSource,
        String resourcePath) {
        
        try {
            return TestDbJsonUtil.deserializeTestFamily(byteSource);
        } catch (Exception e) {
            throw new RuntimeException("Error reading TestType data from TestDb resource file: "
                    + resourcePath, e);
        }
    }


    protected ByteSource getFamilyDataByteSource(BenchmarkTestFamily benchmarkTestFamily) {
        
        String resourcePath = getFamilyDataResourcePath(benchmarkTestFamily);
        
        log.debug("Loading test types from " + resourcePath);
        
        return ResourceUtil.getByteSource(resourcePath);
    }

}
