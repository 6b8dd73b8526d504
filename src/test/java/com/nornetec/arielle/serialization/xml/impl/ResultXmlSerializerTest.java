package com.nornetec.arielle.serialization.xml.impl;

import static org.junit.Assert.assertEquals;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.BenchmarkTestInfoItem;
import com.nornetec.arielle.model.BenchmarkTestVersion;
import com.nornetec.arielle.model.OpenCLDevice;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdb.generated.GeneratedTestDbLoader_VRMarkAndroid;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.TestRunType;
import com.nornetec.arielle.model.types.WorkloadSetTypeEnum;
import com.nornetec.arielle.model.types.WorkloadType;
import com.google.common.collect.ImmutableSet;

import org.junit.Test;

public class ResultXmlSerializerTest {

    @Test
    public void anOpenClDeviceWithoutScoresIsReadBack() {
        TestDb.load(ImmutableSet.of(BenchmarkTestFamily.UNKNOWN, BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF),
                GeneratedTestDbLoader_VRMarkAndroid.class);
        BenchmarkRunState state = new BenchmarkRunState(Product.VRM_ANDROID, new Version("1.3.2"),
                new BenchmarkTestInfoItem(new BenchmarkTestVersion(
                        TestDb.getTestByJavaConstantName("VRMA_INDIGO_ROOM_PERFORMANCE"), new Version("1.0")),
                        TestRunType.EXPLICIT));
        WorkloadSet set = new WorkloadSet(WorkloadSetTypeEnum.VRMA_INDIGO_ROOM_PERFORMANCE, state);
        set.addWorkload(new Workload(WorkloadType.VRMA_INDIGO_ROOM_PERFORMANCE, set));
        state.addSet(set);
        state.setSelectedWorkloadSetTypes(ImmutableSet.of(set.getType()));
        OpenCLDevice device = new OpenCLDevice();
        device.setId("0");
        device.setName("GPU");
        state.getApplicationInfo().getOpenCLDeviceInfo().addOpenCL11Device(device);

        JavaxDomResultXmlSerializerImpl xml = new JavaxDomResultXmlSerializerImpl();
        BenchmarkRunState back = xml.deserializeDocument(xml.serializeDocument(state));

        assertEquals("GPU", back.getApplicationInfo().getOpenCLDeviceInfo().getOpenCL11Devices().get(0).getName());
    }
}
